/*
 * Reverses every chat message of a targeted player. BaseChatTroll calls transform with the message
 * text, which comes back reversed.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * The other chat trolls listed here also rewrite messages, so they can't be active together with
 * this one.
 */
@CommandInfo(
    name = "backwards",
    description = "ynnuf era segassem sdrawkcab ah hA",
    category = CommandInfo.Category.CHAT,
    icon = Material.ARROW,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["stutter", "pirate", "haxorman", "uwu", "oink", "garble", "mock", "leet", "clap", "yell", "censor"]
)
class Backwards : BaseChatTroll() {

    override fun init(sender: CommandSender, target: RbPlayer, args: Args) =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now speaking backwards", target)

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer speaking backwards", target)

    /**
     * Reverses the whole text character by character, so "Hello there" becomes "ereht olleH".
     */
    override fun transform(player: Player, message: String) = message.reversed()
}
