package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDeathEvent
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityDeathSubscriber
import sn.inpr.ragebaitinator.type.EntitySnapshot
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "hydra",
    description = "Hail Hydra!",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.DRAGON_HEAD,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Hydra : BaseToggleTroll(), EntityDeathSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c2%Any mob %c1%%player% %c2%kills shalt now split into two", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c2%Any mob %c1%%player% %c2%kills shalt no longer split into two", target)

    override fun onEntityDeath(event: EntityDeathEvent) {
        // The killer is null unless a player is credited with the kill, so only mobs killed by a
        // targeted player split; players are not mobs and can't be spawned.
        if (event.entity !is Player && hasPlayer(event.entity.killer)) {
            // The snapshot is taken while the dead entity's state can still be read, so both
            // copies carry that state.
            val snapshot = EntitySnapshot(event.entity)
            val loc = event.entity.location
            val type = event.entityType

            // Spawn the two copies a tick after the death
            Main.runTaskLater({
                // Each copy is a new mob of the same type at the death spot, so killing a copy
                // splits it again.
                repeat(2) { snapshot.restoreOn(event.entity.world.spawnEntity(loc, type)) }
            }, 1L)
        }
    }
}
