package sn.inpr.ragebaitinator.utility

import org.bukkit.Location
import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.util.Vector
import sn.inpr.ragebaitinator.type.RbPlayer
import kotlin.math.floor

object LocationUtil {
    /**
     * The build limits of 1.18 and later: blocks may sit from y -64 up to y 319.
     */
    val upHeightLimit: Int = 320
    val downHeightLimit: Int = -64

    /**
     * A new location on the block grid: the block's corner, or its centre at floor height when
     * [center] is true. Yaw and pitch are kept.
     */
    fun blockify(location: Location, center: Boolean): Location {
        val offset = if (center) 0.5 else 0.0
        return Location(location.world, location.blockX + offset, location.blockY.toDouble(), location.blockZ + offset)
            .apply { yaw = location.yaw; pitch = location.pitch }
    }

    /**
     * The block positions whose distance from the block holding [center] is at most [radius].
     */
    fun sphere(center: Vector, radius: Double): List<Vector> {
        val r = floor(radius).toInt()
        val result = mutableListOf<Vector>()
        for (x in -r..r) for (y in -r..r) for (z in -r..r) {
            if (x * x + y * y + z * z <= radius * radius)
                result += block(center, x, y, z)
        }
        return result
    }

    private fun block(center: Vector, x: Int, y: Int, z: Int): Vector =
        Vector(floor(center.x) + x, floor(center.y) + y, floor(center.z) + z)

    /**
     * The block positions within [radius] of the column through [center], in [height] layers
     * from the block holding [center] upward.
     */
    fun cylinder(center: Vector, radius: Double, height: Int): Set<Vector> {
        val r = floor(radius).toInt()
        val result = LinkedHashSet<Vector>()
        for (y in 0 until height) for (x in -r..r) for (z in -r..r) {
            if (x * x + z * z <= radius * radius)
                result += block(center, x, y, z)
        }
        return result
    }

    /**
     * The highest solid block at or below [location], or null when there is none above the
     * bottom of the world.
     */
    fun getHighestBlockBelow(location: Location): Block? {
        val world = location.world ?: return null
        for (y in location.blockY downTo world.minHeight) {
            val block = world.getBlockAt(location.blockX, y, location.blockZ)
            if (block.type.isSolid) return block
        }
        return null
    }

    /**
     * The sky light that reaches the block at this time of day, as mobs and sunlight see it: by
     * night (time 13000..23000) the sky gives 11 less.
     */
    fun getInternalSkyLight(block: Block): Int =
        if (block.world.time in 13000..23000) maxOf(0, block.lightFromSky - 11) else block.lightFromSky.toInt()

    fun isFinite(vector: Vector): Boolean = vector.x.isFinite() && vector.y.isFinite() && vector.z.isFinite()

    /**
     * An explosion of [power] that sets no fire and breaks no blocks.
     */
    fun createSafeExplosion(location: Location, power: Float) {
        location.world?.createExplosion(location, power, false, false)
    }

    /**
     * The horizontal unit vector for [yaw] degrees: 0 is south (+z) and 90 is west (-x).
     */
    private fun yawVector(yaw: Double): Vector = Vector(-MathUtil.rsin(yaw), 0.0, MathUtil.rcos(yaw))

    /**
     * The point [distance] blocks from the player along their yaw turned by [yawOffset] degrees
     * (0 ahead, 90 right, 180 behind, -90 left), at the player's height.
     */
    fun locationRelativeYaw(player: RbPlayer, yawOffset: Int, distance: Double): Location {
        val location = player.location
        return location.add(yawVector(location.yaw.toDouble() + yawOffset).multiply(distance))
    }

    /**
     * A horizontal push of [power] along the player's yaw turned by [yawOffset] degrees.
     */
    fun vectorRelativeYaw(player: RbPlayer, yawOffset: Int, power: Double): Vector =
        yawVector(player.location.yaw.toDouble() + yawOffset).multiply(power)

    fun vectorRelativeYaw(player: Player, yawOffset: Int, power: Double): Vector =
        yawVector(player.location.yaw.toDouble() + yawOffset).multiply(power)
}
