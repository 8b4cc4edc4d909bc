/*
 * Records each block a targeted player breaks or places in a per-player queue, and a repeating
 * timer reverts those changes one at a time. The break and place listeners build Change records
 * and pass them to track. track appends them to the deque that init stored under the player's
 * "pending" field, which the timer lambda also polls. Loot from broken blocks is held back in the
 * record. release hands it out when a break cannot be reverted or when the player is removed from
 * the troll.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import java.util.ArrayDeque

import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.TileState
import org.bukkit.block.data.BlockData
import org.bukkit.command.CommandSender
import org.bukkit.entity.ExperienceOrb
import org.bukkit.entity.Player
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.inventory.ItemStack

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.listeners.BlockPlaceSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb

@CommandInfo(
    "slowundo", "Gradually undoes the block changes a player makes.", CommandInfo.Category.WORLD, Material.CLOCK,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class SlowUndo: BaseToggleTroll(), BlockBreakSubscriber, BlockPlaceSubscriber {
    /**
     * Ticks between polls. At the usual 20 ticks per second, the default of 40 reverts one change
     * every two seconds.
     */
    private val interval: Param<Int> = param<Int>("Interval", "The amount of ticks between each undone block change.", default = 40, range = 1..1200)

    override val syntax: List<Parameter<*>> = withTarget(interval)

    private data class Change(
        val block: Block,
        val previous: BlockData, // state before the change, restored on undo
        val placed: Material?, // null == block broken
        val drops: Collection<ItemStack> = emptyList(), // items yielded by a broken block (survival/adventure only)
        val exp: Int = 0 // experience yielded by a broken block
    )

    // loads the block's chunk when it is unloaded, so a change there is undone or its loot dropped rather than lost
    private fun loadChunkOf(b: Block) {
        if (!b.world.isChunkLoaded(b.x shr 4, b.z shr 4)) b.world.loadChunk(b.x shr 4, b.z shr 4)
    }

    // hands out the loot withheld from a broken block that won't be restored
    private fun release(change: Change) {
        val b = change.block
        if (change.placed != null) return // only broken blocks withheld loot
        loadChunkOf(b)
        val center = b.location.add(0.5, 0.5, 0.5)
        change.drops.forEach { b.world.dropItemNaturally(center, it) } // the drops that were withheld
        if (change.exp > 0) b.world.spawn(center, ExperienceOrb::class.java) { it.experience = change.exp }
    }

    private fun undo(change: Change) {
        val b = change.block
        loadChunkOf(b)

        if (change.placed != null) {
            // A placed block is reverted only if it is still the placed type, so a block the
            // player has since swapped out is left alone; physics is applied so neighbouring
            // blocks react.
            if (b.type == change.placed) b.setBlockData(change.previous, true)
            return
        }

        // A broken spot is restored only when it is empty or liquid. If another block now stands
        // there, the old block is not forced back and its withheld loot is released instead.
        if (b.isEmpty || b.isLiquid){
            b.setBlockData(change.previous, false)
            return
        }

        release(change)
    }

    private fun track(player: Player, change: Change) {
        // Returns without recording when the player has no queue stored, for example when init has
        // not run for them.
        val pending = rawField(player.getRb(), "pending") as ArrayDeque<Change>? ?: return
        pending.addLast(change)
        if (pending.size > MAX_PENDING) { // deque is full, we undo old events
            // For example, a 513th quick change pushes the size to 513 and reverts the oldest
            // change at once, outside the timer.
            undo(pending.pollFirst())
        }
    }

    override fun onBlockBreak(event: BlockBreakEvent) {
        if (event.isCancelled) return
        val player = event.player
        if (!hasPlayer(player)) return
        // Undo only restores block data, so blocks with tile state are never tracked and keep
        // their normal drops.
        if (event.block.state is TileState) return

        // loot the block would drop for the player's tool; other game modes get none
        val survival = player.gameMode == GameMode.SURVIVAL || player.gameMode == GameMode.ADVENTURE
        // Drops are computed here, from the block and the tool in hand at break time, so the
        // record holds what the break would have yielded.
        val drops = if (survival) event.block.getDrops(player.inventory.itemInMainHand, player) else emptyList()

        // expToDrop is read here before it is zeroed below; reversing the order would store 0
        // experience in the record.
        track(player, Change(event.block, event.block.blockData, null, drops, event.expToDrop))

        // loot is withheld until the change is released
        event.isDropItems = false
        event.expToDrop = 0
    }

    override fun onBlockPlace(event: BlockPlaceEvent) {
        if (event.isCancelled) return
        val player = event.player
        if (!hasPlayer(player)) return
        if (event.blockPlaced.state is TileState) return

        // The replaced state, often air or a liquid, is what undo writes back if the placed block
        // is still there.
        track(player, Change(event.blockPlaced, event.blockReplacedState.blockData, event.blockPlaced.type))
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val interval = args[this.interval].toLong()
        val queue = ArrayDeque<Change>()
        setField(target, "pending", queue)
        // The lambda captures the same deque stored in the field, so it drains what track appends,
        // one change per interval, newest first, so a spot changed twice ends as it began.
        setTaskTimer(target, { queue.pollLast()?.let { undo(it) } }, interval, interval)
        return placeholdersOr("init", "%prefix% %c1%%player%%c2%'s block changes will now be slowly undone", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s block changes are no longer being undone", target)
    }

    /**
     * Takes the queue out of the player's fields and releases the loot of every pending break;
     * none of the pending changes are reverted.
     */
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        (rawTakeField(player, "pending") as ArrayDeque<Change>?)?.forEach { release(it) }
    }

    private companion object {
        // most changes kept per player before the oldest one is undone early
        const val MAX_PENDING = 512
    }
}
