/*
 * Stops a targeted player from moving items in any inventory view by cancelling click and drag
 * events. The exception is when the top inventory's holder is a Menu. Both handlers pass through
 * the same locked check.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryDragEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.gui.def.Menu
import sn.inpr.ragebaitinator.listeners.InventoryClickSubscriber
import sn.inpr.ragebaitinator.listeners.InventoryDragSubscriber
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "lockinv",
    description = "Look, but don't touch. Prevents a player from moving anything around in their inventory.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.SHULKER_BOX,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class LockInv : BaseToggleTroll(), InventoryClickSubscriber, InventoryDragSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args) = placeholdersOr("init", "%prefix% %c1%%player% %c2%can no longer touch their inventory", target)
    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c1%%player% %c2%can touch their inventory again", target)

    // Plugin menus stay usable while the inventory is locked
    private fun Player.locked(menu: Boolean): Boolean = hasPlayer(this) && !menu

    override fun onInventoryClick(event: InventoryClickEvent) {
        // whoClicked is a HumanEntity, so any clicker that is not a Player is skipped.
        val player = event.whoClicked as? Player ?: return
        // Only the top inventory's holder is checked, so while a Menu is open, clicks in the
        // player's own lower inventory are allowed too.
        event.cancelIf(player.locked(event.view.topInventory.holder is Menu))
    }

    override fun onInventoryDrag(event: InventoryDragEvent) {
        val player = event.whoClicked as? Player ?: return
        // Drags need their own handler because spreading items across slots raises
        // InventoryDragEvent, not a click event.
        event.cancelIf(player.locked(event.view.topInventory.holder is Menu))
    }
}
