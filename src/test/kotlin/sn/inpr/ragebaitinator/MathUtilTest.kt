/*
 * Checks MathUtil's random ranges, the bounds of randomBool's chance, and that its cosine and sine
 * take degrees.
 */
package sn.inpr.ragebaitinator

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.utility.MathUtil

class MathUtilTest {
    @Test
    fun randomExcludesTheUpperBound() {
        // Five hundred draws from 0 until 3 make a missing value practically impossible, and the
        // set also shows that 3 never comes up.
        val ints = List(500) { MathUtil.random(0, 3) }.toSet()
        assertEquals(setOf(0, 1, 2), ints)
        repeat(200) {
            assertTrue(MathUtil.random(5L, 7L) in 5L..6L)
            assertTrue(MathUtil.random(1f, 4f).let { it >= 1f && it < 4f })
            assertTrue(MathUtil.random(1.0, 2.0).let { it >= 1.0 && it < 2.0 })
        }
        // An empty range returns min instead of throwing.
        assertEquals(4, MathUtil.random(4, 4))
    }

    @Test
    fun randomBoolChanceBounds() {
        repeat(100) {
            // Random.nextDouble lies in [0, 1), so a chance of 1 always wins and a chance of 0
            // always loses.
            assertTrue(MathUtil.randomBool(1.0))
            assertFalse(MathUtil.randomBool(0.0))
        }
    }

    @Test
    fun trigonometryIsInDegrees() {
        assertEquals(0.0, MathUtil.rcos(90.0), 1e-9)
        assertEquals(-1.0, MathUtil.rcos(180f), 1e-9)
        assertEquals(1.0, MathUtil.rsin(90f), 1e-9)
    }
}
