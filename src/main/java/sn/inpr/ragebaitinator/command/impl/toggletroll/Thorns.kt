/*
 * Reflects the damage a targeted player deals back onto that player. When the player hits an
 * entity, the hit still goes through but its damage becomes zero. A thorns-typed damage event is
 * then fired with the two entities swapped, and only if no listener cancels it does the player
 * take the original amount. init and deinit only return the announcement placeholders, and
 * hasPlayer decides who is affected.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityDamageByEntitySubscriber
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "thorns",
    description = "Makes any damage a player deals return to them.",
    category = CommandInfo.Category.COMBAT,
    icon = Material.CACTUS,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["harmless"]
)
class Thorns : BaseToggleTroll(), EntityDamageByEntitySubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args) =
        placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now take damage when they hit someone",
            target,
        )

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%will no longer take damage when they hit someone",
            target,
        )

    override fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        val player = event.damager as? Player ?: return
        // A hit that is itself a reflection is not reflected again, or two thorns players would
        // bounce one hit back and forth forever.
        if (!hasPlayer(player) || event.cause == EntityDamageEvent.DamageCause.THORNS) return

        val dmg = event.damage
        // Setting the damage to zero instead of cancelling lets the event run on, so only the
        // damage amount is taken away.
        event.damage = 0.0
        val reflectedCause = EntityDamageEvent.DamageCause.THORNS
        val reflectedSource =
            DamageSource
                .builder(DamageType.THORNS)
                .withCausingEntity(event.entity)
                .withDirectEntity(event.entity)
                .withDamageLocation(event.entity.location)
                .build()
        // The victim is passed as the damager and the player as the damaged entity, so other
        // listeners see the reflection as an ordinary entity attack they can cancel.
        val reflectedEvent =
            EntityDamageByEntityEvent(
                event.entity,
                event.damager,
                reflectedCause,
                reflectedSource,
                dmg,
            )
        Bukkit.getPluginManager().callEvent(reflectedEvent)
        if (!reflectedEvent.isCancelled) {
            // The saved amount is used, so a hit dealing 6.0 makes the player take 6.0 through the
            // thorns source.
            player.damage(dmg, reflectedSource)
        }
    }
}
