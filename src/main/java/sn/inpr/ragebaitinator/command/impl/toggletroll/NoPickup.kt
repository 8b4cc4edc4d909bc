/*
 * A toggle troll that stops a target from picking up items. It takes no options and stores no
 * flags. The pickup listener cancels the event whenever the entity picking up is in the troll's
 * target set, so items stay on the ground for that player.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityPickupItemEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityPickupItemSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "nopickup",
    description = "Makes a player unable to pick up items.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.HOPPER,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoPickup : BaseToggleTroll(), EntityPickupItemSubscriber {
    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        // Only builds the message. Target membership, which the listener uses, is handled outside
        // this method.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%can no longer pick up items",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%can now pick up items again",
            target
        )
    }

    /**
     * Non-target entities can still pick up items.
     */
    override fun onEntityPickupItem(event: EntityPickupItemEvent) {
        // hasPlayer is given the entity rather than a player, so the check works for any entity
        // type.
        this.cancelIf(event, hasPlayer(event.entity))
    }
}
