/*
 * Garbles a targeted player's chat by plugging TextTransform.garble into the transform hook of
 * BaseChatTroll. init and deinit only return the confirmation messages.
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
 * Lists the other chat-rewriting trolls by name as incompatible with this one.
 */
@CommandInfo(
    name = "garble",
    description = "Now they maek even less senes!",
    category = CommandInfo.Category.CHAT,
    icon = Material.WRITABLE_BOOK,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["stutter", "pirate", "haxorman", "uwu", "oink", "mock", "leet", "clap", "backwards", "yell", "censor"]
)
class Garble : BaseChatTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        return placeholdersOr("init", "%prefix% %c1%%player%%c2%'s messages are now incoherent", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s messages make sense again", target)
    }

    /**
     * Returns the garbled replacement for the message; the player argument is not used.
     */
    override fun transform(player: Player, message: String): String {
        return TextTransform.garble(message)
    }
}
