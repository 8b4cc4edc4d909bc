package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.Projectile
import org.bukkit.event.entity.EntityDamageByEntityEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityDamageByEntitySubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "harmless",
    description = "They punch like a girl!!",
    category = CommandInfo.Category.COMBAT,
    icon = Material.WOODEN_SWORD,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["thorns"]
)
class Harmless : BaseToggleTroll(), EntityDamageByEntitySubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now totally harmless :)", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer harmless", target)

    /**
     * Only entity-on-entity damage is affected; falls, fire and other sources still hurt normally.
     */
    override fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        // The damage is set to zero rather than cancelling the event, so the hit still happens but
        // takes no health.
        // A projectile's shooter counts as the damager, so arrows and tridents do no harm either.
        if (hasPlayer(event.damager) || hasPlayer((event.damager as? Projectile)?.shooter as? Entity)) event.damage = 0.0
    }
}
