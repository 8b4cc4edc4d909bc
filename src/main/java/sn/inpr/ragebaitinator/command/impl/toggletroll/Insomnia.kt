/*
 * Stops targeted players from sleeping. The bed-enter listener cancels the event for any player
 * this troll holds and shows them an action-bar message instead. init and deinit keep no state of
 * their own. They only return the chat feedback, so the hasPlayer check is what decides whether
 * the effect applies.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.TextComponent
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerBedEnterEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerBedEnterSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    name = "insomnia",
    description = "Prevents a player from sleeping.",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.WHITE_BED,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Insomnia : BaseToggleTroll(), PlayerBedEnterSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now an insomniac",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%is no longer an insomniac",
            target
        )
    }

    /**
     * The text comes from the "message" placeholder key, falling back to the built-in line. It is
     * turned into a string through Placeholders.toString before being wrapped in a TextComponent
     * and sent to the action bar.
     */
    override fun onPlayerBedEnter(event: PlayerBedEnterEvent) = cancelIfAndThen(event, hasPlayer(event.player)) {
        event.player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent(
            placeholdersOr("message", "No matter how hard you try, you can't seem to rest", event.player.rb).toString())
        )
    }
}
