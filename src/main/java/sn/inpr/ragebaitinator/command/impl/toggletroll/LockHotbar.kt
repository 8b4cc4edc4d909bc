/*
 * Stops a targeted player from changing their selected hotbar slot or swapping items between main
 * hand and off hand. Both events are cancelled whenever the player is held by this troll, and init
 * and deinit only supply the on and off messages.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerItemHeldSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerSwapHandItemsSubscriber
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "lockhotbar",
    description = "Stuck with what you've got. Prevents a player from changing their held item.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.TRIPWIRE_HOOK,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class LockHotbar : BaseToggleTroll(), PlayerItemHeldSubscriber, PlayerSwapHandItemsSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args) = placeholdersOr("init", "%prefix% %c1%%player% %c2%is now stuck with the item they're holding", target)
    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c1%%player% %c2%can change their held item again", target)

    /**
     * cancelIf gets the membership test, so events are cancelled only for players this troll
     * currently holds.
     */
    override fun onPlayerItemHeld(event: PlayerItemHeldEvent) = event.run { cancelIf(hasPlayer(player)) }
    /**
     * Covers the swap-hands key, which moves the held item without any change of slot.
     */
    override fun onPlayerSwapHandItems(event: PlayerSwapHandItemsEvent) = event.run { cancelIf(hasPlayer(player)) }
}
