/*
 * Defines the boomeat toggle command, sharing the persistent and destructive setup and message
 * handling of the other boom trolls. The consume listener passes eating events to kaboom at the
 * player's own position. init stores the two choices with addBoomFlags before building its
 * message, and deinit only builds the off message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import sn.inpr.ragebaitinator.type.RbPlayer

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerItemConsumeEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.PlayerItemConsumeSubscriber
import sn.inpr.ragebaitinator.type.Placeholders

@CommandInfo(
    name = "boomeat",
    description = "Makes a player explode next (or every) time they eat something.",
    category = CommandInfo.Category.EXPLOSIVES,
    attributes = [CommandInfo.Attribute.LOGOUT],
    icon = Material.COOKED_BEEF
)
class BoomEat : BaseBoomTroll(), PlayerItemConsumeSubscriber {

    private val persistent = Param<Boolean>(
        Boolean::class,
        "Persistent",
        "Should this continue to be active after the player eats something?",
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

    override val syntax = withTarget(persistent, destructive)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val isPersistent = args[persistent]
        addBoomFlags(target, isPersistent, args[destructive])
        // %next% sits mid-sentence, so only the lowercase value is used here. With persistent true
        // it reads "will now explode every time they eat something". ^next is still filled, though
        // this default text does not use it.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now explode %next% time they eat something",
            target
        )
            .put("next", if (isPersistent) "every" else "the next")
            .put("^next", if (isPersistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%will no longer explode next time they eat something",
            target
        )
    }

    override fun onPlayerItemConsume(event: PlayerItemConsumeEvent) {
        // Consuming an item whose material is not edible is ignored, so that event never reaches
        // kaboom at all.
        if (event.item.type.isEdible) {
            kaboom(event, event.player, event.player.location)
        }
    }

}
