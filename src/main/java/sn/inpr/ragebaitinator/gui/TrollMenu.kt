/*
 * Draws a 54-slot inventory menu in two views, chosen by the category field. When category is
 * null, one item is shown per Category; otherwise up to 45 trolls of that category are shown with
 * a back arrow. click switches the view or dispatches the troll's command, then redraws through
 * update. update fills shown, and click reads shown by slot, so trolls can only be clicked after a
 * draw.
 */
package sn.inpr.ragebaitinator.gui

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.BaseTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category
import sn.inpr.ragebaitinator.gui.def.Menu
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * The trolls for [target]: first the categories (slots 0-8), then the trolls of the chosen one
 * with toggles that are on for the target marked, and a back button in slot 49. Clicking a troll
 * runs `rb <troll> <target>` as the viewer.
 */
class TrollMenu(viewer: Player, private val target: RbPlayer) :
    Menu(viewer, 54, "&8Trolls for ${target.name}"), TrollToggleSubscriber {
    /**
     * Null means the category view is showing.
     */
    private var category: Category? = null
    /**
     * Holds the trolls as laid out at the last draw, so click maps a slot to exactly the troll
     * that was shown there.
     */
    private var shown = emptyList<BaseTroll>()

    private fun trolls(category: Category) = CommandManager.trolls.filter { it.info.category == category }

    /**
     * Only toggle trolls can be on; one-shot trolls always count as off.
     */
    private fun isOn(troll: BaseTroll) = troll is BaseToggleTroll && troll.hasPlayer(target)

    override fun update() {
        val inventory = getInventory()
        // Clearing removes the items of the other view before redrawing.
        inventory.clear()
        val category = category
        if (category == null) {
            // Each slot equals the category's ordinal, which click relies on when it maps the slot
            // back through getOrNull.
            Category.entries.forEachIndexed { slot, shownCategory ->
                val trolls = trolls(shownCategory)
                inventory.setItem(slot, item(trolls.firstOrNull()?.info?.icon ?: Material.BOOK,
                    "&e" + shownCategory.name.lowercase().replaceFirstChar(Char::uppercase),
                    listOf("&7${trolls.size} trolls, &a${trolls.count(::isOn)} on")))
            }
        } else {
            // take(45) keeps the trolls within slots 0-44, so none lands on the back button in
            // slot 49.
            shown = trolls(category).take(45)
            shown.forEachIndexed { slot, troll ->
                val state = when {
                    troll !is BaseToggleTroll -> "&7Click to run"
                    isOn(troll) -> "&aOn &7- click to turn off"
                    else -> "&cOff &7- click to turn on"
                }
                inventory.setItem(slot, item(troll.info.icon, (if (isOn(troll)) "&a" else "&e") + troll.info.name,
                    listOf("&7" + troll.info.description, state)))
            }
            inventory.setItem(49, item(Material.ARROW, "&eBack"))
        }
    }

    override fun click(slot: Int) {
        val category = category
        when {
            // A click past the last category makes getOrNull return null, so nothing changes and
            // no redraw happens.
            category == null -> this.category = Category.entries.getOrNull(slot) ?: return
            slot == 49 -> this.category = null
            else -> Bukkit.dispatchCommand(viewer, "rb ${(shown.getOrNull(slot) ?: return).info.name} ${target.name}")
        }
        // The redraw also shows the toggle states as they stand right after a dispatched command.
        update()
    }
}
