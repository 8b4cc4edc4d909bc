/*
 * Rewrites a targeted player's chat into UwU speech through the transform hook of BaseChatTroll.
 * init saves the chance parameter in the player's "chance" field, and transform reads it back for
 * every message and passes message and chance to TextTransform.uwu. The incompatible list keeps
 * this troll from being combined with the other chat rewrites.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb
import sn.inpr.ragebaitinator.utility.TextTransform

@CommandInfo(
    name = "uwu",
    description = "OwO what's this? Makes a player talk in UwUspeak.",
    category = CommandInfo.Category.CHAT,
    icon = Material.PINK_DYE,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = [
        "stutter",
        "pirate",
        "haxorman",
        "oink",
        "garble",
        "mock",
        "leet",
        "clap",
        "backwards",
        "yell",
        "censor",
    ],
)
class Uwu : BaseChatTroll() {
    private val chance =
        Param(
            Double::class,
            "Chance",
            "The chance (0 to 1) of each sentence ending in a tilde or an UwU.",
            true,
            range = 0.0..1.0,
            default = 0.5,
        )

    override val syntax = withTarget(chance)

    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args,
    ): Placeholders {
        // The chance is stored per player, so each target keeps the value given when the troll was
        // applied.
        setField(target, "chance", args[chance])
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now speaking in UwUspeak", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%can speak like a normal person again", target)

    override fun transform(
        player: Player,
        message: String,
    ): String {
        // Falls back to 0.5, the parameter's default, when no chance is stored for this player.
        return TextTransform.uwu(message, getField<Double>(player.getRb(), "chance") ?: 0.5)
    }
}
