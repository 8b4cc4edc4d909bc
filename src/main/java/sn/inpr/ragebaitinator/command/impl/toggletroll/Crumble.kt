/*
 * Shows block-breaking cracks on solid blocks around a target, and the cracks deepen over time.
 * init starts a repeating task that takes the sphere of radius 4.5 around the target's block
 * position on each run, and either advances or starts tracking a CrumbleState for each solid block
 * in it. The list is kept per target under "blocks", and the "local" flag records whether packets
 * go to the target only or to all online players. onRemovePlayer takes the list and resets every
 * tracked block, so the still-running task stops on its next pass.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.util.Vector3i
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockBreakAnimation

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.sendPacket
import sn.inpr.ragebaitinator.utility.LocationUtil
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "crumble",
    description = "Naturally \"breaks\" blocks around a player.",
    category = CommandInfo.Category.WORLD,
    icon = Material.CRACKED_STONE_BRICKS,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Crumble : BaseToggleTroll() {
    private val local = Param(
        Boolean::class,
        "Local",
        "Whether this should only be visible to the player.",
        true,
        default = true
    )

    override val syntax: List<Parameter<*>> = withTarget(local)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // This is stored as a flag because onRemovePlayer gets no args and must still know which
        // audience to reset.
        if (args[local]) {
            addFlag(target, "local")
        }

        setField(target, "blocks", mutableListOf<CrumbleState>())
        // Runs with delay 0 and period 1. Each lookup below is a linear search over up to 512
        // entries.
        setTaskTimer(target, {
            val blockified = LocationUtil.blockify(target.getLocation(), false).toVector()
            val sphere = LocationUtil.sphere(blockified, 4.5)

            for (block in sphere) {
                if (!block.toLocation(target.getWorld()).block.type.isSolid)
                    continue

                // Re-read every time so the task stops once the list has been taken on removal
                val blocks = getField<MutableList<CrumbleState>>(target, "blocks") ?: return@setTaskTimer
                val state = blocks.firstOrNull { it.vector == block }

                if (state != null) {
                    // A tracked block has a 10% chance per run to go up one stage, capped at 9.
                    // For example, stage 9 plus 1 gives 10, which coerceAtMost turns back to 9.
                    state.stage = (state.stage + if (MathUtil.randomBool(0.1)) 1 else 0).toByte().coerceAtMost(9)

                    state.send(target, args[local])
                } else {
                    // A new entry gets a random entity id and stage 1 but sends no packet until a
                    // later run finds it again.
                    blocks.add(CrumbleState(MathUtil.random(0, Int.MAX_VALUE), 1, block))

                    // At most 512 blocks are tracked, more than the 389 of the sphere, so blocks
                    // still around the player keep their stage. The oldest is reverted and dropped
                    // first.
                    if (blocks.size >= 512) {
                        blocks.removeFirst().revert(target, args[local])
                    }
                }
            }
        }, 0L, 1L)

        return placeholdersOr(
            "init",
            "%prefix% %c2%The world is now \"crumbling\" around %c1%%player%",
            target,
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%The world is no longer crumbling around %c1%%player%",
            target
        )
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        val blocks = takeField<MutableList<CrumbleState>>(player, "blocks") ?: return
        while (blocks.isNotEmpty()) {
            blocks.removeFirst().revert(player, hasFlag(player, "local"))
        }
    }

    /**
     * entityId identifies this crack animation in the packet. vector is the block position and is
     * compared by value in the lookup in init.
     */
    data class CrumbleState(val entityId: Int, var stage: Byte, val vector: Vector) {
        private fun sendPacket(player: RbPlayer, local: Boolean, destroyStage: Byte = stage) {
            val blockPosition = Vector3i(vector.x.toInt(), vector.y.toInt(), vector.z.toInt())
            val packet = WrapperPlayServerBlockBreakAnimation(entityId, blockPosition, destroyStage)

            if (local)
                player.sendPacket(packet)
            else
                RbPlayer.online.sendPacket(packet)
        }

        fun revert(player: RbPlayer, local: Boolean) {
            // A stage of -1, outside the 0 to 9 range used when advancing, is sent in place of the
            // stored stage to take the crack away.
            sendPacket(player, local, -1)
        }

        fun send(player: RbPlayer, local: Boolean) {
            sendPacket(player, local)
        }
    }
}
