/*
 * A chat troll that rewrites each message from an affected player into upper case. It adds only
 * the toggle messages and the text conversion to BaseChatTroll. It lists other message-rewriting
 * trolls as incompatible.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.CommandInfo.Attribute
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "yell",
    description = "Also, all-caps is often read as YELLING! And yelling at someone is usually not very nice.",
    category = Category.CHAT,
    icon = Material.GOAT_HORN,
    attributes = [Attribute.LOGOUT],
    incompatible = ["stutter", "pirate", "haxorman", "uwu", "oink", "garble", "mock", "leet", "clap", "backwards", "censor"]
)
class Yell : BaseChatTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now YELLING", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has calmed down and is no longer yelling", target)

    /**
     * Kotlin's uppercase() uses the invariant locale, so the result does not depend on the
     * server's default locale. The length can change for some characters: "ß" becomes "SS".
     */
    override fun transform(player: Player, message: String) = message.uppercase()
}
