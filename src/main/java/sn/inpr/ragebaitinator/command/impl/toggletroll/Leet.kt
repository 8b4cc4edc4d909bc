/*
 * Chat troll that rewrites each chat message of a targeted player into leetspeak through
 * TextTransform.leet, while init and deinit return the announcement text shown when the troll is
 * switched on and off.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.TextTransform

/**
 * The incompatible list names the other message-rewriting chat trolls that this one is declared to
 * conflict with.
 */
@CommandInfo(
    name = "leet",
    description = "1337",
    category = CommandInfo.Category.CHAT,

    icon = Material.CHAIN_COMMAND_BLOCK,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT),

    incompatible = [
        "stutter", "pirate", "haxorman", "uwu", "oink", "garble", "mock", "clap", "backwards", "yell", "censor"
    ]
)
class Leet : BaseChatTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args) = placeholdersOr("init", "%prefix% %c1%%player% %c2%is now speaking 1337", target)
    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer speaking leetspeak", target)

    /**
     * The player argument is ignored, so the result depends only on the message text.
     */
    override fun transform(player: Player, message: String) = TextTransform.leet(message)
}
