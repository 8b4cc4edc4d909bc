/*
 * Tests the explosive trolls on a shared test server, driving each case through Server.run command
 * lines and checking both the captured console output and the world state afterwards. Each test
 * works in its own strip of x coordinates, 30 blocks apart from 2000 to 2390, so one test's blasts
 * and leftovers do not reach another. Most targets join through at(), which puts them in creative
 * so the blasts do not kill them. blast() builds the expected explosion line, and explosions()
 * counts how many blasts fired.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.Material
import org.bukkit.entity.Creeper
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class ExplosivesTrollsTest {
    /** Joins [name] in creative (survives the blasts) at [x], y -60, z 0 of this file's area. */
    private fun at(name: String, x: Int): Player =
        Server.join(name, x).also { Server.run("gamemode creative $name") }

    /**
     * Coordinates get two decimals, so blast(2001, -60) gives "explosion of power 4.0 at (2001.00,
     * -60.00, 0.00)". This only fits whole block positions, so the drop and pickup tests write
     * their own line.
     */
    private fun blast(x: Int, y: Int) = "explosion of power 4.0 at ($x.00, $y.00, 0.00)"

    private fun type(p: Player, x: Int, y: Int) = p.world.getBlockAt(x, y, 0).type

    /**
     * Matches only item entities within 3 blocks of the player each way; used to find a dropped
     * item and to clean up after the test.
     */
    private fun items(p: Player) = p.world.getNearbyEntities(p.location, 3.0, 3.0, 3.0).filterIsInstance<Item>()

    /**
     * Counts explosions of any power, so it can check that a troll fired exactly once.
     */
    private fun explosions(out: String) = out.lines().count { it.startsWith("[World] explosion") }

    @Test
    fun boombedBlowsUpTheBed() {
        val p = at("JbBedBoom", 2000)
        // The bed is placed next to the player before the troll is turned on, and sleeping in it
        // is what sets off the blast.
        val out = Server.run("setblock 2001 -60 0 RED_BED", "rb boombed JbBedBoom", "JbBedBoom sleep 2001 -60 0")
        assertTrue(out.contains(blast(2001, -60)), out)
        // The bed is still there after the blast.
        assertEquals(Material.RED_BED, type(p, 2001, -60))
    }

    @Test
    fun boombreakBlowsUpTheBrokenBlockWhichStillBreaks() {
        val p = at("JbBreakBoom", 2030)
        // The player stands at -60, so -61 is the ground block just beside them.
        val out = Server.run("rb boombreak JbBreakBoom", "JbBreakBoom break 2031 -61 0")
        assertTrue(out.contains(blast(2031, -61)), out)
        // AIR shows the break went through even though it also exploded.
        assertEquals(Material.AIR, type(p, 2031, -61))
    }

    @Test
    fun boomcontainerBlowsUpTheOpenedChestWhichStillOpens() {
        at("JbChestBoom", 2060)
        val out = Server.run("setblock 2061 -60 0 CHEST", "rb boomcontainer JbChestBoom", "JbChestBoom right 2061 -60 0")
        assertTrue(out.contains(blast(2061, -60)), out)
        // The chest still opens despite the blast. It is closed afterwards so the open inventory
        // does not linger.
        assertTrue(out.contains("JbChestBoom> opened inventory"), out)
        Server.run("JbChestBoom close")
    }

    @Test
    fun boomdropBlowsUpTheDroppedItem() {
        val p = at("JbDropBoom", 2090)
        val out = Server.run("give JbDropBoom DIRT 5", "rb boomdrop JbDropBoom", "JbDropBoom drop")
        // single() fails if the drop left more or fewer than one item nearby.
        val item = items(p).single()
        // The dropped item's height depends on where the item entity rests, so the expected line
        // uses its current y, formatted to two decimals like the output.
        assertTrue(out.contains("explosion of power 4.0 at (2090.00, ${"%.2f".format(item.location.y)}, 0.00)"), out)
        item.remove()
    }

    @Test
    fun boomeatBlowsUpTheEaterInsteadOfFeedingThem() {
        val p = at("JbEatBoom", 2120)
        val out = Server.run("give JbEatBoom BREAD", "rb boomeat JbEatBoom", "JbEatBoom eat")
        assertTrue(out.contains(blast(2120, -60)), out)
        // 5.0 is the saturation a fresh join has, so an unchanged value means the bread was not
        // eaten.
        assertEquals(5.0f, p.saturation)
    }

    @Test
    fun boomelytraBlowsUpTheGliderAndStopsTheGlide() {
        val p = at("JbGlideBoom", 2150)
        val out = Server.run("rb boomelytra JbGlideBoom", "JbGlideBoom glide on")
        assertTrue(out.contains(blast(2150, -60)), out)
        assertFalse(p.isGliding)
    }

    @Test
    fun boomfireworkBlowsUpInsteadOfBoosting() {
        val p = at("JbRocketBoom", 2180)
        // The first right-click is on foot and must not explode. Only the boost while gliding
        // counts.
        val out = Server.run("give JbRocketBoom FIREWORK_ROCKET 3", "rb boomfirework JbRocketBoom",
            "JbRocketBoom right", "JbRocketBoom glide on", "JbRocketBoom boost", "JbRocketBoom glide off")
        assertEquals(1, explosions(out), "a boost on foot is no boost: $out")
        assertTrue(out.contains(blast(2180, -60)), out)
        // The player stays at z 0, so the rocket gave no push along the look direction.
        assertEquals(0.0, p.velocity.z, "boosted along the look")
    }

    @Test
    fun boomhitBlowsUpTheEntityHit() {
        at("JbHitBoom", 2210)
        val summoned = Server.run("summon COW 2213 -60 0")
        // The summon output carries the new entity's id after '#'.
        val id = Regex("#(\\d+)").find(summoned)!!.groupValues[1]
        val out = Server.run("rb boomhit JbHitBoom", "JbHitBoom attack $id 1")
        assertTrue(out.contains(blast(2213, -60)), out)
    }

    @Test
    fun boompickupBlowsUpTheItemPickedUp() {
        val p = at("JbPickBoom", 2240)
        // The item is dropped before the troll is on, so only the pickup can explode.
        val out = Server.run("give JbPickBoom DIRT 2", "JbPickBoom drop", "rb boompickup JbPickBoom", "JbPickBoom pickup")
        // The expected y is the height of the dropped item entity, which blast() cannot express.
        assertTrue(out.contains("explosion of power 4.0 at (2240.00, -58.77, 0.00)"), out)
        // Two dirt were given and one was dropped; that one blows up instead of rejoining the
        // stack, so one remains.
        assertEquals(1, p.inventory.getItem(0)!!.amount)
        items(p).forEach { it.remove() }
    }

    @Test
    fun boomplaceBlowsUpInsteadOfPlacing() {
        val p = at("JbPlaceBoom", 2270)
        val out = Server.run("give JbPlaceBoom STONE", "rb boomplace JbPlaceBoom", "JbPlaceBoom place 2271 -60 0")
        assertTrue(out.contains(blast(2271, -60)), out)
        // The block was never placed.
        assertEquals(Material.AIR, type(p, 2271, -60))
    }

    @Test
    fun creepHarmlessBlastsSparesTheGroundElseBreaksItAndADeadTargetIsRefused() {
        // Joins without creative so the creepers can kill the target.
        val p = Server.join("JbCreeped", 2300)
        var out = Server.run("rb creep JbCreeped", "tick 25")
        // Four harmless creeper blasts of power 2.0, none of which reports broken blocks.
        assertEquals(4, out.lines().count { it.startsWith("[World] explosion of power 2.0") && !it.contains("broken") }, out)
        assertEquals(Material.GRASS_BLOCK, type(p, 2300, -61))
        assertTrue(p.world.getNearbyEntities(p.location, 10.0, 5.0, 10.0).none { it is Creeper })
        assertTrue(p.isDead)
        // A dead target is refused before anything spawns.
        assertTrue(Server.run("rb creep JbCreeped").contains("is dead"))
        // Rejoining at 2330 gives a living target on fresh ground away from the first round.
        Server.join("JbCreeped", 2330)
        // With the false argument the blast is stronger (6.0) and removes the grass under the
        // target.
        out = Server.run("rb creep JbCreeped false", "tick 25")
        assertTrue(out.contains("explosion of power 6.0"), out)
        assertEquals(Material.AIR, type(p, 2330, -61))
    }

    @Test
    fun boomTrollsEndAfterTheFirstBlastUnlessPersistent() {
        at("JbOnce", 2360)
        // Two drops with the one-shot troll give only one blast, because the troll ends after the
        // first.
        var out = Server.run("give JbOnce DIRT 4", "rb boomdrop JbOnce", "JbOnce drop", "JbOnce drop")
        assertEquals(1, explosions(out), out)
        // With true the troll persists, so both drops explode; the final command then turns it
        // off.
        out = Server.run("rb boomdrop JbOnce true", "JbOnce drop", "JbOnce drop", "rb boomdrop JbOnce")
        assertEquals(2, explosions(out), out)
        assertTrue(out.contains("will no longer explode"), "persistent one was still on: $out")
        Server.run("quit JbOnce")
    }

    @Test
    fun boomTrollsBreakBlocksOnlyWhenDestructive() {
        val p = at("JbWrecker", 2390)
        // With destructive false, the block below the broken one is untouched.
        Server.run("rb boombreak JbWrecker false false", "JbWrecker break 2391 -61 0")
        assertEquals(Material.DIRT, type(p, 2391, -62))
        // Moves to fresh ground away from the first blast before turning on the destructive
        // variant.
        Server.run("JbWrecker tp 2375 -60 0", "rb boombreak JbWrecker false true", "JbWrecker break 2376 -61 0")
        assertEquals(Material.AIR, type(p, 2376, -62))
    }
}
