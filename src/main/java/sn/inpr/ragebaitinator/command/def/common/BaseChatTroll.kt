package sn.inpr.ragebaitinator.command.def.common

import org.bukkit.entity.Player
import org.bukkit.event.player.AsyncPlayerChatEvent
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.listeners.AsyncPlayerChatSubscriber

/**
 * A toggle that rewrites every chat message of its players through [transform].
 */
abstract class BaseChatTroll : BaseToggleTroll(), AsyncPlayerChatSubscriber {
    abstract fun transform(player: Player, message: String): String

    override fun onAsyncPlayerChat(event: AsyncPlayerChatEvent) {
        if (hasPlayer(event.player)) event.message = transform(event.player, event.message)
    }
}
