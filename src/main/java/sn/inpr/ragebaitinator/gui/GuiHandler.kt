package sn.inpr.ragebaitinator.gui

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryDragEvent
import sn.inpr.ragebaitinator.gui.def.Menu

/**
 * The open menus by viewer, and their click and close handling.
 */
object GuiHandler {
    val menus = ConcurrentHashMap<UUID, Menu>()

    /**
     * Keeps items in a menu where they are and hands clicks inside it to the menu.
     */
    fun click(event: InventoryClickEvent) {
        val menu = event.view.topInventory.holder as? Menu ?: return
        event.isCancelled = true
        if (event.clickedInventory == menu.getInventory()) menu.click(event.slot)
    }

    fun drag(event: InventoryDragEvent) {
        if (event.view.topInventory.holder is Menu) event.isCancelled = true
    }

    fun close(event: InventoryCloseEvent) {
        (event.inventory.holder as? Menu)?.let { menus.remove(it.viewer.uniqueId, it) }
    }

    fun quit(player: Player) {
        menus.remove(player.uniqueId)
    }

    fun closeAll() {
        menus.values.toList().forEach { it.viewer.closeInventory() }
        menus.clear()
    }
}
