/*
 * Toggles a chat troll that replaces a targeted player's messages with the output of
 * TextTransform.md5. Chat text passes through transform, which ignores the player and returns only
 * the transformed message. The incompatible list names other chat rewrites.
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

@CommandInfo(
    name = "haxorman",
    description = "I'm in. Turns a player's chat messages into MD5 hashes.",
    category = CommandInfo.Category.CHAT,
    icon = Material.COMMAND_BLOCK,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["stutter", "pirate", "uwu", "oink", "garble", "mock", "leet", "clap", "backwards", "yell", "censor"]
) class Haxorman : BaseChatTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now speaking in salted MD5 hashes", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has stopped hashing their messages", target)

    /**
     * The whole message is passed in, so the result carries none of the original wording.
     */
    override fun transform(player: Player, message: String): String = TextTransform.md5(message)
}
