/*
 * Toggles a chat troll that rewrites a target's messages into pig latin. The rewrite comes from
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
 * Eleven other chat trolls are declared incompatible. Pirate lists oink among its own, so the
 * clash is recorded from both sides.
 */
@CommandInfo(name="oink",
             description="Ig-pay Atin-lay",
             category=CommandInfo.Category.CHAT,
             icon=Material.PORKCHOP,
             attributes=[CommandInfo.Attribute.LOGOUT],
             incompatible=["stutter", "pirate", "haxorman", "uwu", "garble", "mock", "leet", "clap", "backwards", "yell", "censor"])
class Oink: BaseChatTroll() {

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
            placeholdersOr("init", "%prefix% %c1%%player% %c2%is now speaking in pig latin", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
            placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer speaking in pig latin", target)

    /**
     * Only the message text is used and the player argument is ignored, so every target gets the
     * same output for the same input.
     */
    override fun transform(player: Player, message: String) = TextTransform.pigLatin(message)
}
