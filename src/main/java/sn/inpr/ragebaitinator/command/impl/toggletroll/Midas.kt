/*
 * Paints a gold trail on the ground under a player by sending fake block changes to clients, so
 * the world's real blocks are never changed. init stores an empty insertion-ordered block set as
 * the player's "trail" field, plus a "local" flag when requested. onPlayerMove adds each newly
 * stepped-on block and shows it as gold, and it evicts the oldest block once the set grows past
 * MAX_TRAIL. onRemovePlayer restores every block still in the trail.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import java.util.LinkedHashSet

import kotlin.math.floor

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.TileState
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerMoveEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    "midas", description = "Everything they touch turns to gold. Well, the floor does.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.GOLD_BLOCK, attributes = [CommandInfo.Attribute.LOGOUT]
)
class Midas : BaseToggleTroll(), PlayerMoveSubscriber {
    private val local = Param<Boolean>(
        Boolean::class,
        "Local",
        "Whether this should only be visible to the player.",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )
    override val syntax = withTarget(local)
    /**
     * The block data is built once and reused for every fake gold block that is sent.
     */
    private val gold = Material.GOLD_BLOCK.createBlockData()

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        if (args[local]) addFlag(target, "local")
        setField(target, "trail", LinkedHashSet<Block>())
        return placeholdersOr(
            "init",
            "%prefix% %c2%The ground beneath %c1%%player% %c2%now turns to gold",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%The ground beneath %c1%%player% %c2%is no longer turning to gold",
            target
        )
    }

    /**
     * Resends the block's real current data to every player in its world, which replaces the fake
     * gold for anyone who was shown it.
     */
    private fun restore(block: Block) {
        val data = block.blockData
        for (player in block.world.players) {
            player.sendBlockChange(block.location, data)
        }
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        takeField<LinkedHashSet<Block>>(player, "trail")?.let {
            for (block in it) restore(block)
        }
    }

    override fun onPlayerMove(event: PlayerMoveEvent) {
        val player = event.player
        if (!hasPlayer(player)) return

        val to = event.to ?: return
        val world = to.world ?: return
        val trail = getField<LinkedHashSet<Block>>(player.rb, "trail") ?: return

        // The 0.1 offset selects the block under the feet: at y = 64.0, floor(63.9) = 63, while
        // using 64 would select the block the feet occupy.
        val block = world.getBlockAt(to.blockX, floor(to.y - 0.1).toInt(), to.blockZ)

        // lastChecked is stored before the comparison, so it always holds the latest block. Moves
        // within the same block then return early.
        val lastChecked = getField<Block>(player.rb, "lastChecked")
        setField(player, "lastChecked", block)
        if (lastChecked == block) return

        // The contains check stops duplicates and repeat sends. Non-solid blocks and blocks with
        // tile state are never turned gold.
        if (!trail.contains(block) && block.type.isSolid && block.state !is TileState) {
            trail.add(block)
            // With the local flag set, only the moving player sees the gold.
            val viewers = if (hasFlag(player, "local")) listOf(player) else world.players
            for (viewer in viewers) {
                viewer.sendBlockChange(block.location, gold)
            }

            // LinkedHashSet keeps insertion order, so first() is the oldest block. Adding the
            // 1025th block restores the first one.
            if (trail.size > MAX_TRAIL) {
                val oldest = trail.first()
                trail.remove(oldest)
                restore(oldest)
            }
        }
    }

    private companion object {
        /** Maximum number of gold blocks left behind */
        const val MAX_TRAIL = 1024
    }
}
