/*
 * Hides a targeted player's chat from everyone else while the troll is on. The message still
 * reaches the sender, so to them it looks delivered.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.AsyncPlayerChatEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.AsyncPlayerChatSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "shadowmute",
    description = "Talking to yourself is the first sign.",
    category = CommandInfo.Category.CHAT,
    icon = Material.NOTE_BLOCK,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class ShadowMute : BaseToggleTroll(), AsyncPlayerChatSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders = placeholdersOr(
        "init",
        "%prefix% %c1%%player% %c2%is now talking to themselves",
        target
    )

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders = placeholdersOr(
        "deinit",
        "%prefix% %c1%%player% %c2%can be heard by others again",
        target
    )

    /**
     * Runs on the async chat thread, and leaves cancelled messages and untargeted senders
     * untouched.
     */
    override fun onAsyncPlayerChat(event: AsyncPlayerChatEvent) {
        if (!event.isCancelled && hasPlayer(event.player)) {
            // Removes every recipient except the sender, so only the sender's own client shows the
            // line and no other player receives it.
            event.recipients.removeIf { it != event.player }
        }
    }
}
