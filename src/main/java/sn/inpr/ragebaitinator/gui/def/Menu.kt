package sn.inpr.ragebaitinator.gui.def

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.inventory.ItemStack
import sn.inpr.ragebaitinator.gui.GuiHandler
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * A chest menu shown to [viewer]; clicks in it are cancelled and passed to [click].
 */
abstract class Menu(val viewer: Player, size: Int, title: String) : InventoryHolder {
    private val contents: Inventory = Bukkit.createInventory(this, size, ChatUtil.color(title))

    override fun getInventory(): Inventory = contents

    /**
     * Redraws the items.
     */
    abstract fun update()

    /**
     * A click on [slot] of this menu.
     */
    abstract fun click(slot: Int)

    fun open() {
        update()
        GuiHandler.menus[viewer.uniqueId] = this
        viewer.openInventory(contents)
    }

    protected fun item(material: Material, name: String, lore: List<String> = emptyList()) = ItemStack(material).apply {
        itemMeta?.let {
            it.setDisplayName(ChatUtil.color(name))
            it.setLore(lore.map(ChatUtil::color))
            setItemMeta(it)
        }
    }
}
