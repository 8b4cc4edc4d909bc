/*
 * Toggles a chat troll that rewrites a target's messages in pirate speech. The rewrite comes from
 * the transform override of BaseChatTroll, and init and deinit return the placeholders for the on
 * and off announcements.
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
 * This is the same eleven-name set as in Oink, with oink in place of pirate, so the two trolls
 * exclude each other.
 */
@CommandInfo(name="pirate",
             description="Arr! Makes a player talk like a pirate.",
             category=CommandInfo.Category.CHAT,
             icon=Material.FILLED_MAP,
             attributes=[CommandInfo.Attribute.LOGOUT],
             incompatible=["haxorman", "uwu", "oink", "garble", "mock", "leet", "clap", "backwards", "yell", "censor", "stutter"])
class Pirate: BaseChatTroll() {

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
            placeholdersOr("init", "%prefix% %c1%%player% %c2%now talks like a pirate, arr", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
            placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has left the high seas", target)

    /**
     * The player argument is ignored, so the output depends only on the message text passed to
     * TextTransform.pirate.
     */
    override fun transform(player: Player, message: String) = TextTransform.pirate(message)
}
