/*
 * Makes a targeted player see diamond ore in stone or deepslate ahead of them while they mine, but
 * only on their own client. init gives the target an empty, insertion-ordered set under the field
 * "fakes", and that set being present is what switches the break handler on. A block break can
 * paint one small vein of fake ore a few blocks along the player's view and record those blocks in
 * the set. The set is trimmed oldest-first once it passes a cap. When the player is removed, each
 * remaining block is resent with its real data so the client matches the server again.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockBreakEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "foolsgold",
    description = "All that glitters is not diamond.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.DIAMOND_ORE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
@Suppress("unused")
class FoolsGold : BaseToggleTroll(), BlockBreakSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // mutableSetOf returns a LinkedHashSet, which the casts in onRemovePlayer and onBlockBreak
        // rely on; its insertion order lets the trim loop drop the oldest fakes first.
        setField(target, "fakes", mutableSetOf<Block>())
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%will now find fake diamonds while mining", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%will no longer find fake diamonds", target)
    }

    /**
     * Resends the block's real server-side data, so the client stops showing the fake ore.
     */
    private fun restore(player: RbPlayer, block: Block) {
        // only send the change back if they're online and in the same world
        if (player.isOnline && player.world == block.world) {
            player.sendBlockChange(block.location, block.blockData)
        }
    }

    /**
     * Takes the fakes set out of the player's fields, so later breaks find nothing and return
     * early, then restores each faked block; if the troll was never started the field is null and
     * nothing is sent.
     */
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        @Suppress("UNCHECKED_CAST")
        val fakes = rawTakeField(player, "fakes") as LinkedHashSet<Block>? ?: return
        for (block in fakes) {
            restore(player, block)
        }
    }

    /**
     * Grows a random connected cluster from center. Each of size * 4 attempts picks a random
     * member and one of the six faces, and the neighbour joins only if it is new and is stone or
     * deepslate. Failed attempts are not retried, so a vein in mixed rock can end smaller than
     * size, but it is never empty because center is always included.
     */
    private fun vein(center: Block): List<Block> {
        val vein = mutableListOf(center)
        val size = MathUtil.random(2, MAX_VEIN_SIZE + 1)

        // try to grow vein in four directions per space in the vein
        repeat(size * 4) {
            if (vein.size < size) {
                val block = vein.random().getRelative(faces.random())
                if (block !in vein && block.type in ores) {
                    vein += block
                }
            }
        }

        return vein
    }

    /**
     * Runs for every block break; the fakes field doubles as the on/off switch, so players without
     * it are ignored before any random roll.
     */
    override fun onBlockBreak(event: BlockBreakEvent) {
        val player = event.player
        @Suppress("UNCHECKED_CAST")
        val fakes = rawField(player.rb, "fakes") as LinkedHashSet<Block>? ?: return // not activated

        if (event.isCancelled) return

        if (!MathUtil.randomBool(CHANCE)) return

        val direction = player.eyeLocation.direction
        val world = event.block.world
        val origin = event.block.location.add(0.5, 0.5, 0.5) // center of block

        // Up to three probes along the look direction; return@repeat abandons only the current
        // probe, while the bare return after a vein is painted exits onBlockBreak, so at most one
        // vein is faked per break.
        repeat(3) {
            // find an ore vein somewhere in front of them
            val distance = MathUtil.random(MIN_DISTANCE.toDouble(), MAX_DISTANCE.toDouble())
            val spot = origin.clone().add(direction.clone().multiply(distance))
            // Shifting block coordinates right by 4 gives chunk coordinates, e.g. x 37 is chunk 2
            // and x -1 is chunk -1; probes in unloaded chunks are dropped before spot.block is
            // read.
            if (!world.isChunkLoaded(spot.blockX shr 4, spot.blockZ shr 4)) return@repeat
            val center = spot.block
            // The probe must land on a key of ores. The spacing check then compares worlds before
            // distanceSquared, since Bukkit throws for locations in different worlds, and uses
            // squared distance, so any tracked fake closer than 12 blocks (144 squared) rejects
            // the probe.
            if (center.type !in ores) return@repeat

            // only add faux ores if far away from other faux ores
            if (fakes.any { it.world == world && it.location.distanceSquared(center.location) < MIN_SPACING * MIN_SPACING }) return@repeat

            for (block in vein(center)) {
                val loc = block.location
                val trueMat = block.type
                val fakeMat = ores[trueMat] ?: continue // should never get continued

                // sendBlockChange changes only what this client sees; the server block keeps its
                // true type.
                player.sendBlockChange(loc, fakeMat.createBlockData())
                fakes += block
            }

            // iterates through oldest block changes and reverts them
            while (fakes.size > MAX_TRACKED) {
                // first() is the oldest entry in the LinkedHashSet; e.g. with 254 tracked and a
                // 5-block vein added, the loop evicts and restores 3 blocks.
                val block = fakes.first()
                fakes -= block
                restore(player.rb, block)
            }
            return
        }
    }

    private companion object {
        /**
         * The keys are the only rock a fake can appear in, and each maps to the diamond ore
         * variant shown in its place.
         */
        val ores = mapOf(
            Material.STONE to Material.DIAMOND_ORE,
            Material.DEEPSLATE to Material.DEEPSLATE_DIAMOND_ORE
        )
        val faces = listOf(
            BlockFace.UP,
            BlockFace.DOWN,
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.EAST,
            BlockFace.WEST
        )
        /**
         * CHANCE feeds MathUtil.randomBool on each break, the distances are blocks from the broken
         * block's centre, MIN_SPACING is compared squared, and MAX_TRACKED caps the fakes set.
         */
        const val CHANCE = 0.15
        const val MIN_DISTANCE = 4
        const val MAX_DISTANCE = 8
        const val MAX_VEIN_SIZE = 5
        const val MIN_SPACING = 12.0
        const val MAX_TRACKED = 256
    }
}
