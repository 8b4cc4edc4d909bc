/*
 * Defines the boomdrop toggle command. init stores the target's persistent and destructive choices
 * through addBoomFlags and returns confirmation placeholders, and deinit returns the off message.
 * The drop listener passes each drop event to kaboom at the dropped item's location. Whether a
 * drop fires, and whether the setting is cleared afterwards, is left to the BaseBoomTroll helpers.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import sn.inpr.ragebaitinator.type.RbPlayer

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerDropItemEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.PlayerDropItemSubscriber
import sn.inpr.ragebaitinator.type.Placeholders

@CommandInfo(
    name = "boomdrop",
    description = "Makes the next (or every) item a player drops explode.",
    category = CommandInfo.Category.EXPLOSIVES,
    attributes = [CommandInfo.Attribute.LOGOUT],
    icon = Material.TNT
)
class BoomDrop : BaseBoomTroll(), PlayerDropItemSubscriber {

    private val persistent = Param<Boolean>(
        Boolean::class,
        "Persistent",
        "Should this continue to be active after the player drops an item?",
        true,
        emptyList(),
        false,
        emptyList(),
        false
    )
    private val destructive = Param<Boolean>(
        Boolean::class,
        "Destructive",
        "Should explosions be destructive?",
        true,
        emptyList(),
        false,
        emptyList(),
        false
    )

    /**
     * This order sets the argument order after the target: persistent comes first, then
     * destructive.
     */
    override val syntax = withTarget(persistent, destructive)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The value is read once and reused so the stored flags and the wording agree. true gives
        // "Every item ... drops will now explode", and false gives "The next item ...".
        val isPersistent = args[persistent]
        addBoomFlags(target, isPersistent, args[destructive])
        return placeholdersOr(
            "init",
            "%prefix% %c2%%^next% item %c1%%player% %c2%drops will now explode",
            target
        )
            .put("next", if (isPersistent) "every" else "the next")
            .put("^next", if (isPersistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%The next item %c1%%player% %c2%drops will no longer explode",
            target
        )
    }

    override fun onPlayerDropItem(event: PlayerDropItemEvent) {
        // The extra false is passed only here; the other boom trolls rely on kaboom's default for
        // that argument.
        kaboom(event, event.player, event.itemDrop.location, false)
    }

}
