/*
 * Makes furnaces used by targeted players smelt extremely slowly. A click in a furnace inventory
 * by a targeted player records them as the block's owner in owners. When an owned furnace starts
 * smelting, its normal total cook time is saved in originals and replaced with SLOW_COOK_TIME. A
 * click by anyone else, or removing the player, restores the saved time.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.Furnace
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.inventory.FurnaceStartSmeltEvent
import org.bukkit.event.inventory.InventoryClickEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.FurnaceStartSmeltSubscriber
import sn.inpr.ragebaitinator.listeners.InventoryClickSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * A watched pot never boils.
*/
@CommandInfo(
    name = "slowcooker",
    description = "A watched pot never boils. Makes the furnaces a player uses take forever to cook.",
    category = CommandInfo.Category.WORLD,
    icon = Material.FURNACE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class SlowCooker : BaseToggleTroll(), InventoryClickSubscriber, FurnaceStartSmeltSubscriber {
    private companion object {
        /** 24 hours in ticks. */
        const val SLOW_COOK_TIME = 1_728_000
    }

    /**
     * Maps a furnace block to the last targeted player who clicked in it, while originals keeps
     * that block's unslowed total cook time.
     */
    private val owners = ConcurrentHashMap<Block, UUID>()
    private val originals = ConcurrentHashMap<Block, Int>()

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c2%The furnaces %c1%%player% %c2%uses will now take forever to cook", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c2%The furnaces %c1%%player% %c2%uses cook normally again", target)

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Iterates a snapshot so entries can be removed during the loop, and it only touches
        // blocks owned by this player.
        for ((block, owner) in owners.entries.toList()) {
            if (owner != player.uuid) continue
            owners.remove(block)
            release(block)
        }
    }

    /** Restore an owned furnace's cook time so it cooks at normal speed again. */
    private fun release(block: Block) {
        // Without a saved time there is nothing to restore, and if the block is no longer a
        // furnace, the saved value is simply dropped.
        val original = originals.remove(block) ?: return
        val furnace = block.state as? Furnace ?: return
        furnace.cookTimeTotal = original
        furnace.update()
    }

    override fun onInventoryClick(event: InventoryClickEvent) {
        val player = event.whoClicked as? Player ?: return
        val furnace = event.view.topInventory.holder as? Furnace ?: return
        val block = furnace.block
        // The last clicker decides, so a non-targeted player opening an owned furnace frees it and
        // restores its speed.
        if (hasPlayer(player)) {
            owners[block] = player.uniqueId
        } else if (owners.remove(block) != null) {
            release(block)
        }
    }

    override fun onFurnaceStartSmelt(event: FurnaceStartSmeltEvent) {
        // The original is read from the event on every start, so a repeated smelt overwrites it
        // with a fresh value.
        if (!owners.containsKey(event.getBlock())) return
        originals[event.getBlock()] = event.totalCookTime
        event.totalCookTime = SLOW_COOK_TIME
    }
}
