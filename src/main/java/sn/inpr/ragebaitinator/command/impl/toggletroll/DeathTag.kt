/*
 * Passes a death tag along through chat. When a tagged player's message mentions another online
 * player, that player's health is set to zero and the tag moves from the speaker to them. The
 * handler runs on the async chat event, so the health change is handed to Main.runTask.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.AsyncPlayerChatEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.AsyncPlayerChatSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    name = "deathtag",
    description = "The next player mentioned dies, then the death tag passes to the mentioned player.",
    category = CommandInfo.Category.CHAT,
    icon = Material.BOOK,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class DeathTag : BaseToggleTroll(), AsyncPlayerChatSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now kill the next player they mention",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%will no longer kill the next player they mention",
            target
        )
    }

    override fun onAsyncPlayerChat(event: AsyncPlayerChatEvent) {
        if (!hasPlayer(event.player)) {
            return
        }

        // A player counts as mentioned when any word ends with their name (ignoring case)
        val target = RbPlayer.online.firstOrNull {
            // Only words split on single spaces are checked. Because of endsWith, "xSteve" counts
            // as a mention of Steve, but "Steve!" does not. The speaker is skipped, and only the
            // first matching online player is picked.
            event.message.split(" ").any { word ->
                event.player.rb != it && word.endsWith(it.getName(), true)
            }
        }

        if (target != null) {
            Main.runTask { target.setHealth(0.0) }
            // The speaker is removed before the target is added, so the tag leaves one player as
            // it reaches the next.
            removePlayer(event.player)
            setPlayer(target)
        }
    }
}
