/*
 * Toggles a chat troll that runs each message from a target through TextTransform.clap. It takes
 * no parameters, so init stores nothing and only returns the on-message, while deinit returns the
 * off-message, each through placeholdersOr with a key and a fallback text.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.TextTransform

/**
 * The incompatible list names the other chat-rewriting trolls, including censor, and Censor's own
 * list names clap in return.
 */
@CommandInfo(
    name = "clap",
    description = "Adds *clap* claps *clap* between *clap* words *clap* for *clap* emphasis",
    category = CommandInfo.Category.CHAT,
    icon = Material.HONEYCOMB,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["stutter", "pirate", "haxorman", "uwu", "oink", "garble", "mock", "leet", "backwards", "yell", "censor"]
)
class Clap : BaseChatTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%now gets applause between every word",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%no longer gets applause between words",
            target
        )
    }

    /**
     * Stateless: the result depends only on the message, not on the player.
     */
    override fun transform(player: Player, message: String): String {
        return TextTransform.clap(message)
    }
}
