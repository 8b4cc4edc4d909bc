/*
 * Registers a toggle command that makes items a target player picks up explode, either on the next
 * pickup or on every pickup. init stores the Persistent and Destructive flags through the
 * inherited addBoomFlags and words its message by Persistent. The pickup listener then passes the
 * event, the player and the item's location to the inherited kaboom.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityPickupItemEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.EntityPickupItemSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "boompickup",
    description = "Makes the next (or every) item a player picks up explode.",
    category = CommandInfo.Category.EXPLOSIVES,
    icon = Material.HOPPER_MINECART,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class BoomPickup : BaseBoomTroll(), EntityPickupItemSubscriber {

    private val persistent: Param<Boolean> =
        param<Boolean>(
            "Persistent",
            "Should this continue to be active after the player picks up an item?",
            default = false
        )

    private val destructive: Param<Boolean> =
        param<Boolean>(
            "Destructive",
            "Should explosions be destructive?",
            default = false
        )

    override val syntax =
        withTarget(
            persistent,
            destructive
        )

    /**
     * Example: Persistent true yields "Every item <player> picks up will now explode", and false
     * yields "The next item ...". The capitalized form exists for templates that start with the
     * phrase.
     */
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val persistent = args[this.persistent]
        addBoomFlags(target, persistent, args[destructive])
        return placeholdersOr(
            "init",
            "%prefix% %c2%%^next% item %c1%%player% %c2%picks up will now explode",
            target
        )
            .put("next", if (persistent) "every" else "the next")
            .put("^next", if (persistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c2%The next item %c1%%player% %c2%picks up will no longer explode",
            target
        )

    /**
     * Pickups by entities that are not Player instances return without calling kaboom. The blast
     * is centred on the item entity being picked up, not on the player.
     */
    override fun onEntityPickupItem(event: EntityPickupItemEvent) {
        val player = event.entity as? Player ?: return
        kaboom(event, player, event.item.location)
    }
}
