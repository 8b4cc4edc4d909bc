/*
 * Pushes a sneaking target sideways and slightly upward each time they start sneaking. init stores
 * the chosen power for each player, and the sneak listener reads it back. The listener then asks
 * findHazard for the flat direction to the closest lava or drop near the player. If none is found
 * it picks a random heading instead. The power scales that unit direction, and half of the power
 * becomes the upward speed.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.collections.take
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerToggleSneakEvent
import org.bukkit.util.Vector
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.PlayerToggleSneakSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "jittery",
    description = "Sneaking is hard after four coffees.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.COCOA_BEANS,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Jittery : BaseToggleTroll(), PlayerToggleSneakSubscriber {
    /**
     * Power is optional, defaults to 0.6 and is limited to the range 0 to 5.
     */
    private val power = Param(
        Double::class, "Power",
        "The power of the lurch.",
        true, default = 0.6, range = 0.0..5.0
    )

    override val syntax: List<Parameter<*>> = withTarget(power)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "power", args[power])
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%can no longer keep still while sneaking",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%has calmed down",
            target
        )
    }

    // Direction towards the nearest lava or hole around the player, if any
    private fun findHazard(player: Player): Vector? {
        val world = player.world
        val origin = player.location
        val originY = origin.blockY

        var closest: Vector? = null
        var closestDistSq = Double.MAX_VALUE
        // Scans a 13 by 13 square of columns around the player. It skips the player's own column
        // and any column in a chunk that is not loaded, so only loaded chunks are read.
        for (dx in -SEARCH_RADIUS until SEARCH_RADIUS + 1) {
            for (dz in -SEARCH_RADIUS until SEARCH_RADIUS + 1) {
                if (dx == 0 && dz == 0) continue
                val blockX = origin.blockX + dx
                val blockZ = origin.blockZ + dz
                if (!world.isChunkLoaded(blockX shr 4, blockZ shr 4)) continue

                // Each column holds four blocks, from HOLE_DEPTH below foot level up to foot
                // level. Lava anywhere in it counts as a hazard. A hole needs the three lowest
                // blocks, the ones below foot level, all to be air.
                val column = (originY - HOLE_DEPTH..originY).map { world.getBlockAt(blockX, it, blockZ).type }
                val hasLava = column.contains(Material.LAVA)
                val isHole = column.take(HOLE_DEPTH).all { it.isAir }
                if (!hasLava && !isHole) continue

                // The offset points at the block's centre and is kept flat. For example, a player
                // at x 10.3 and a hazard block at x 12 gives 12 + 0.5 - 10.3 = 2.2.
                val toHazard = Vector(blockX + 0.5 - origin.x, 0.0, blockZ + 0.5 - origin.z)
                val distSq = toHazard.lengthSquared()
                if (distSq >= closestDistSq) continue

                closest = toHazard
                closestDistSq = distSq
            }
        }
        // The vector is normalized so that only power decides the push strength; null means no
        // hazard was found.
        return closest?.normalize()
    }

    override fun onPlayerToggleSneak(event: PlayerToggleSneakEvent) {
        // Acts only on uncancelled events where the player starts sneaking, not when they stop.
        if (event.isCancelled || !event.isSneaking || !hasPlayer(event.player)) return
        // Falls back to 0.6 when no power is stored for the player.
        val power = getField<Double>(event.player, "power") ?: 0.6

        val direction = findHazard(event.player) ?: run {
            val yaw = MathUtil.random(0.0, 360.0)
            Vector(MathUtil.rcos(yaw), 0.0, MathUtil.rsin(yaw))
        }

        // With the default power of 0.6, the horizontal push is 0.6 and the upward speed is 0.3.
        event.player.velocity = direction.multiply(power).setY(power / 2)
    }

    private companion object {
        const val SEARCH_RADIUS = 6
        const val HOLE_DEPTH = 3
    }
}
