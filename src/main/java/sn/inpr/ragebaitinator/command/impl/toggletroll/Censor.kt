/*
 * Toggles a chat troll that censors a target's words. init stores the chosen chance for the target
 * under "chance", and transform reads it back for each of that player's messages and hands it,
 * with the message, to TextTransform.censor. deinit only builds the message for turning it off.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.TextTransform

@CommandInfo(
    name = "censor",
    description = "###############",
    category = CommandInfo.Category.CHAT,
    icon = Material.BLACK_DYE,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["stutter", "pirate", "haxorman", "uwu", "oink", "garble", "mock", "leet", "clap", "backwards", "yell"]
)
class Censor : BaseChatTroll() {
    /**
     * Limited to 0.0 to 1.0, with 0.3 as the default value.
     */
    private val chance = Param(
        Double::class,
        "Chance",
        "The chance (0 to 1) of each word being censored.",
        true,
        default = 0.3,
        range = 0.0..1.0
    )

    override val syntax: List<Parameter<*>> = withTarget(chance)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "chance", args[chance])

        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now being censored",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%is no longer being censored",
            target
        )
    }

    override fun transform(player: Player, message: String): String {
        // A player with no stored chance is censored at 0.3, the same as the parameter default.
        return TextTransform.censor(message, getField<Double>(player, "chance") ?: 0.3)
    }
}
