/*
 * Toggle troll that blocks consuming items. It implements PlayerItemConsumeSubscriber and cancels
 * the consume event for any player this troll currently holds. init and deinit only return
 * messages, so membership tracked by the base class through hasPlayer is the only state.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerItemConsumeEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerItemConsumeSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * Makes it so a player can not eat (also makes gapples ineffective).
 */
@CommandInfo(
    name = "anorexia",
    description = "Makes a player unable to eat (also makes gapples ineffective).",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.BREAD,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Anorexia : BaseToggleTroll(), PlayerItemConsumeSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%has now completely lost their appetite", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%can now eat again", target)
    }

    /**
     * Cancelling PlayerItemConsumeEvent stops the item from being used up and its effects from
     * applying, which is why golden apples do nothing. Potions and milk are blocked too, since
     * they fire the same event.
     */
    override fun onPlayerItemConsume(event: PlayerItemConsumeEvent) {
        event.cancelIf(hasPlayer(event.player))
    }
}
