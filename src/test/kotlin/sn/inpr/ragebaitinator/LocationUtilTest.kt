/*
 * Checks the block positions that LocationUtil.sphere and LocationUtil.cylinder return, by their
 * count and a few members.
 */
package sn.inpr.ragebaitinator

import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.utility.LocationUtil

class LocationUtilTest {
    @Test
    fun sphereHoldsBlocksWithinTheRadius() {
        val sphere = LocationUtil.sphere(Vector(10.7, 64.2, -3.5), 1.0)
        // Seven is the centre's block plus its six face neighbours, and 33 counts the integer
        // offsets within distance 2: 1 + 6 + 12 + 8 + 6.
        assertEquals(7, sphere.size)
        assertTrue(Vector(10.0, 64.0, -4.0) in sphere)
        assertTrue(Vector(11.0, 64.0, -4.0) in sphere)
        assertEquals(33, LocationUtil.sphere(Vector(0.0, 0.0, 0.0), 2.0).size)
    }

    @Test
    fun cylinderStacksDiscsUpward() {
        val cylinder = LocationUtil.cylinder(Vector(0.5, 10.0, 0.5), 2.0, 3)
        // Each disc of radius 2 holds 13 offsets, so the offset (2, 1), at distance √5, falls
        // outside.
        assertEquals(13 * 3, cylinder.size)
        assertEquals(setOf(10.0, 11.0, 12.0), cylinder.map { it.y }.toSet())
        assertTrue(Vector(2.0, 10.0, 0.0) in cylinder)
        assertTrue(Vector(2.0, 10.0, 1.0) !in cylinder)
    }
}
