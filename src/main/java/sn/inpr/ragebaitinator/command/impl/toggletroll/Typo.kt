/*
 * Randomly garbles the command name a targeted player types and leaves the arguments as they are.
 * init stores the chance parameter in the player's "chance" field. The preprocess handler reads
 * that field back, rolls against it and rewrites the label through TextTransform.typo before the
 * command is dispatched.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerCommandPreprocessEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.listeners.PlayerCommandPreprocessSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb
import sn.inpr.ragebaitinator.utility.MathUtil
import sn.inpr.ragebaitinator.utility.TextTransform

@CommandInfo(
    name = "typo",
    description = "Fat-fingers a player's commands. Was that /hmoe or /home?",
    category = CommandInfo.Category.CHAT,
    icon = Material.NAME_TAG,
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class Typo : BaseToggleTroll(), PlayerCommandPreprocessSubscriber {
    private val chance =
        Param(
            Double::class,
            "Chance",
            "The chance (0 to 1) of any given command getting a typo.",
            true,
            range = 0.0..1.0,
            default = 0.4,
        )

    override val syntax = withTarget(chance)

    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args,
    ): Placeholders {
        setField(target, "chance", args[chance])
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%now has very clumsy fingers", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s fingers are no longer clumsy", target)

    /**
     * Drops any namespace before the colon and lowercases the label, then compares it with the
     * plugin's own command name and aliases. If that command is not registered, no label counts as
     * the plugin's own.
     */
    private fun isOwnCommand(label: String) =
        Main
            .instance()
            .getCommand("ragebaitinator")
            ?.let { command ->
                val bareLabel = label.substringAfter(':').lowercase()
                bareLabel == command.name || bareLabel in command.aliases
            }
            ?: false

    override fun onPlayerCommandPreprocess(event: PlayerCommandPreprocessEvent) {
        if (!event.isCancelled && hasPlayer(event.player)) {
            // Falls back to 0.4, the parameter's default, when no chance is stored for this
            // player.
            val chance = getField<Double>(event.player.getRb(), "chance") ?: 0.4
            if (!MathUtil.randomBool(chance)) return
            val message = event.message.removePrefix("/")
            val labelEnd = message.indexOf(' ')
            // The label is everything up to the first space, or the whole message when there is no
            // space.
            val label = message.substring(0, if (labelEnd == -1) message.length else labelEnd)
            // Labels shorter than three characters and the plugin's own command are never
            // rewritten.
            if (label.length >= 3 && !isOwnCommand(label)) {
                // For example, "/home bed" gives the label "home", and the new message is the
                // garbled label plus " bed", with the slash added back.
                val newMessage =
                    TextTransform.typo(label) +
                        message.substring(label.length, message.length)
                event.message = "/$newMessage"
            }
        }
    }
}
