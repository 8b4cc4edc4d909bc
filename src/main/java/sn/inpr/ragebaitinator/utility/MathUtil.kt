package sn.inpr.ragebaitinator.utility

import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Random numbers and trigonometry in degrees. Every random range includes [min] and excludes
 * [max]; an empty range gives [min].
 */
object MathUtil {
    fun random(min: Int, max: Int): Int = if (max <= min) min else Random.nextInt(min, max)

    fun random(min: Long, max: Long): Long = if (max <= min) min else Random.nextLong(min, max)

    fun random(min: Double, max: Double): Double = if (max <= min) min else Random.nextDouble(min, max)

    // Rounding to Float can land on max itself, which is then replaced by min.
    fun random(min: Float, max: Float): Float =
        if (max <= min) min else (min + Random.nextFloat() * (max - min)).let { if (it >= max) min else it }

    fun randomBool(): Boolean = Random.nextBoolean()

    /**
     * True with probability [chance], so 0 is never and 1 is always.
     */
    fun randomBool(chance: Double): Boolean = Random.nextDouble() < chance

    fun rcos(degrees: Double): Double = cos(Math.toRadians(degrees))

    fun rsin(degrees: Double): Double = sin(Math.toRadians(degrees))

    fun rcos(degrees: Float): Double = rcos(degrees.toDouble())

    fun rsin(degrees: Float): Double = rsin(degrees.toDouble())
}
