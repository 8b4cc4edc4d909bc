/*
 * Runs Blocks and Structure against the test server's world and checks that placed blocks return
 * to what stood there first, both for listed blocks and for everything one owner holds.
 */
package sn.inpr.ragebaitinator.type

import org.bukkit.Location
import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server
import sn.inpr.ragebaitinator.database.Blocks

class StructureTest {
    private val world = Server.world

    @Test
    fun blocksRestoreTheFirstOriginalsOfWhatIsReleased() {
        val grass = world.getBlockAt(6000, -61, 0)
        val dirt = world.getBlockAt(6000, -62, 0)
        Blocks.place("test", listOf(grass to Material.STONE, dirt to Material.AIR))
        // The second placement on grass must not replace its saved original, so the release below
        // gives GRASS_BLOCK rather than STONE.
        Blocks.place("test", listOf(grass to Material.GLASS))
        Blocks.release("test", listOf(grass))
        assertEquals(Material.GRASS_BLOCK, grass.type)
        assertEquals(Material.AIR, dirt.type)
        Blocks.release("test")
        assertEquals(Material.DIRT, dirt.type)
    }

    @Test
    fun structureIntersectsBuildsAndRollsBack() {
        val cage = Structure().add(Material.COAL_BLOCK, 0, 0, 0).add(Material.GLASS, 0, 2, 0)
        val origin = Location(world, 6010.5, -60.0, 0.5)
        // Offsets y 0 and 2 span 2 - 0 + 1 = 3 blocks; the origin's block is 6010, -60, 0, so the
        // glass lands at y -58.
        assertEquals(3, cage.height)
        assertFalse(cage.intersects(origin))
        cage.build("owner", origin)
        assertEquals(Material.GLASS, world.getBlockAt(6010, -58, 0).type)
        assertTrue(cage.intersects(origin))
        cage.rollback("owner")
        assertEquals(Material.AIR, world.getBlockAt(6010, -60, 0).type)
        assertEquals(Material.AIR, world.getBlockAt(6010, -58, 0).type)
    }
}
