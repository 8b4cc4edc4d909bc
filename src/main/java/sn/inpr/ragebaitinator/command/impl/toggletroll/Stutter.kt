/*
 * A chat troll that makes a target's messages stutter. transform returns the message run through
 * TextTransform.stutter, while init and deinit only return the announcement placeholders.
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
    name = "stutter",
    description = "W-w-what did you s-s-say?",
    category = CommandInfo.Category.CHAT,
    icon = Material.STRING,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = [
        "haxorman", "uwu", "oink", "garble", "mock", "leet", "clap", "backwards", "yell", "censor", "pirate"
    ]
)
class Stutter : BaseChatTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders = placeholdersOr(
        "init", "%prefix% %c1%%player% %c2%is now s-s-stuttering", target
    )

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders = placeholdersOr(
        "deinit", "%prefix% %c1%%player% %c2%can finally finish their sentences", target
    )

    /**
     * The sending player is not used, so the output depends only on the message text.
     */
    override fun transform(player: Player, message: String): String = TextTransform.stutter(message)
}
