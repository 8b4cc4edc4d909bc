/*
 * Tests the movement and time trolls through the test server. Each test joins a player at its own
 * x, turns a troll on with "rb", and runs ticks or scripted moves. It then checks velocity,
 * position, speeds, player time or the packets printed in the run output. A second identical call
 * turns the troll off, and most tests check what is put back then. Velocities are compared per
 * axis within 1e-9, because vector maths leaves rounding in doubles.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class MovementTrollsTest {
    /**
     * Returns the velocity as [x, y, z], so it can be compared with a list or destructured.
     */
    private fun velocity(p: Player) = p.velocity.run { listOf(x, y, z) }

    /**
     * Compares each axis separately within 1e-9 and prints the whole velocity on failure.
     */
    private fun assertVelocity(p: Player, x: Double, y: Double, z: Double) =
        listOf(x, y, z).zip(velocity(p)).forEach { (want, got) -> assertEquals(want, got, 1e-9, "${p.velocity}") }

    @Test
    fun badanklesMakesAJumpHurt() {
        val p = Server.join("MovAnkles", 4300)
        // The jump goes up 1 block, halfway down, and back onto the ground at -60.
        val jump = arrayOf("MovAnkles move 4300 -59 0", "MovAnkles move 4300 -59.5 0", "MovAnkles move 4300 -60 0")
        // The landing from a 1-block jump reports a 2.0 FALL hurt only because badankles is on.
        assertTrue(Server.run("rb badankles MovAnkles", *jump).contains("MovAnkles> hurt 2.0 (FALL)"))
        assertEquals(18.0, p.health)
        // This call turns the troll off, and the same jump leaves health at 18.
        Server.run("rb badankles MovAnkles", *jump)
        assertEquals(18.0, p.health)
    }

    @Test
    fun divebombPushesAGliderStraightDownUntilItLands() {
        val p = Server.join("MovDive", 4310)
        // Without gliding, the troll does not turn on.
        assertFalse(Server.run("rb divebomb MovDive").contains("is now dive-bombing"))
        Server.run("MovDive tp 4310 -50 0", "MovDive glide on", "rb divebomb MovDive", "tick 1")
        // After one tick the glider has dropped 5 blocks, from -50 to -55, with a downward speed
        // above 4.9.
        assertEquals(-55.0, p.location.y)
        assertTrue(p.velocity.y < -4.9)
        Server.run("tick 2")
        // Two more ticks are enough to reach the ground, where gliding has ended.
        assertTrue(p.isOnGround && !p.isGliding)
        // Back on the ground the call is refused with the gliding message.
        assertTrue(Server.run("rb divebomb MovDive").contains("This player must be gliding."))
    }

    @Test
    fun fallKeepsLiftingThePlayerWithoutFallDamage() {
        val p = Server.join("MovFall", 4320)
        Server.run("rb fall MovFall", "tick 1")
        assertEquals(-41.0, p.location.y) // 20 above the grass at -61
        Server.run("MovFall hurt FALL 3", "tick 200") // a 20-block fall would hurt 17 on landing
        assertEquals(20.0, p.health)
        assertTrue(p.location.y > -60, "${p.location}")
        Server.run("rb fall MovFall", "tick 100")
        // Once the troll is off, 100 ticks let the player fall back to the grass top at -60.
        assertTrue(p.isOnGround && p.location.y == -60.0)
    }

    @Test
    fun invertKeepsTheFlySpeedNegative() {
        val p = Server.join("MovInvert", 4330)
        Server.run("rb invert MovInvert", "tick 1")
        // After one tick the default fly speed of 0.1 has been negated.
        assertEquals(-0.1f, p.flySpeed)
        p.flySpeed = 0.3f
        Server.run("tick 1")
        // A speed set from outside is negated again on the next tick.
        assertEquals(-0.3f, p.flySpeed)
        Server.run("rb invert MovInvert")
        // Turning the troll off leaves the speed positive.
        assertEquals(0.3f, p.flySpeed)
    }

    @Test
    fun jitteryLurchesTowardsAHoleOrAtRandom() {
        val p = Server.join("MovJitter", 4340)
        // A strength of 6 is rejected with the usage text.
        assertTrue(Server.run("rb jittery MovJitter 6").contains("Usage: &c/rb jittery"))
        Server.run("rb jittery MovJitter 1", "MovJitter sneak on")
        val (x, y, z) = velocity(p)
        // At strength 1 the sneak lurch is 1 block per tick horizontally, in any direction, with
        // 0.5 upward.
        assertEquals(1.0, Math.hypot(x, z), 1e-9)
        assertEquals(0.5, y, 1e-9)
        // Digs a 3-deep hole in column x=4363, from -63 up to -61.
        val hole = (-63..-61).map { "setblock 4363 $it 0 AIR" }.toTypedArray()
        // The sneak off and on after the teleport triggers a lurch from the new position at 4360,
        // 0.
        Server.run(*hole, "MovJitter sneak off", "MovJitter tp 4360 -60 0", "MovJitter sneak on", "MovJitter sneak off")
        // (3.5, 0, 0.5) runs from the teleport point x=4360, z=0 to the centre of the hole column
        // at 4363.5, 0.5.
        val toHole = org.bukkit.util.Vector(3.5, 0.0, 0.5).normalize()
        assertVelocity(p, toHole.x, 0.5, toHole.z)
        // Turns the troll off and refills the hole with stone, dirt and grass as before.
        Server.run("rb jittery MovJitter", "setblock 4363 -63 0 STONE", "setblock 4363 -62 0 DIRT", "setblock 4363 -61 0 GRASS_BLOCK")
    }

    @Test
    fun lagHoldsPacketsBothWaysForTheRoundTripInOrder() {
        val p = Server.join("MovLag", 4350)
        Server.join("MovLagSeer", 4352)
        // A round trip of 1 is rejected with the usage text.
        assertTrue(Server.run("rb lag MovLag 1").contains("Usage: &c/rb lag"))
        Server.run("rb lag MovLag 1000 0", "tick 1") // 500 ms each way
        var out = Server.run("rb slap MovLag 1 north", "rb slap MovLag 1 south", "tick 1")
        // The other player sees the first slap, north with z = +1, at once; only the lagged
        // player's view is delayed.
        assertTrue(out.contains("MovLagSeer> packet ENTITY_VELOCITY id=${p.entityId} 0 0.4 1"), out)
        assertFalse(out.contains("MovLag> packet"), out)
        Thread.sleep(250)
        // 250 ms in, only half the 500 ms outgoing delay has passed, so nothing has arrived yet.
        assertFalse(Server.run("tick 1").contains("MovLag> packet"))
        Thread.sleep(400)
        out = Server.run("tick 1")
        // About 650 ms in, both held packets arrive in the order they were sent: the north slap, z
        // = -1, then the south slap, z = +1.
        assertTrue(out.contains("MovLag> packet ENTITY_VELOCITY id=${p.entityId} 0 0.4 -1\nMovLag> packet ENTITY_VELOCITY id=${p.entityId} 0 0.4 1"), out)
        Server.run("MovLag die", "MovLag respawn", "tick 1")
        assertTrue(p.isDead) // the respawn request is still on its way in
        Thread.sleep(650)
        Server.run("tick 1")
        // After another 650 ms the held respawn request has gone through.
        assertFalse(p.isDead)
        out = Server.run("rb lag MovLag", "tick 1", "rb slap MovLag 1 east")
        // With lag off, the east slap (x = +1) reaches the player in the same run.
        assertTrue(out.contains("MovLag> packet ENTITY_VELOCITY id=${p.entityId} 1 0.4 0"), out)
    }

    @Test
    fun levitateLiftsThePlayerAndHidesTheFlightGrant() {
        val p = Server.join("MovLevitate", 4360)
        // A strength of 0 is rejected with the usage text.
        assertTrue(Server.run("rb levitate MovLevitate 0").contains("Usage: &c/rb levitate"))
        val out = Server.run("rb levitate MovLevitate 0.5", "tick 21")
        // After 21 ticks at 0.5 the player has risen more than 8 blocks above the ground at -60.
        assertTrue(p.location.y > -52, "${p.location}")
        val abilities = out.lines().filter { it.startsWith("MovLevitate> packet PLAYER_ABILITIES") }
        // Ability packets are sent, but none tells the client that flight is allowed.
        assertTrue(abilities.isNotEmpty() && abilities.none { "allowFlight=true" in it }, out)
        Server.run("rb levitate MovLevitate", "tick 100")
        // After the troll is off and 100 ticks pass, the player has landed and flight is no longer
        // allowed.
        assertTrue(p.isOnGround && !p.allowFlight)
    }

    @Test
    fun noelytraEndsAndRefusesGliding() {
        // The third argument to join is passed as -20; the player is given somewhere to glide.
        val p = Server.join("MovNoElytra", 4370, -20)
        Server.run("MovNoElytra glide on", "rb noelytra MovNoElytra")
        // Turning the troll on ends a glide that is already going.
        assertFalse(p.isGliding)
        Server.run("MovNoElytra glide on")
        // A new glide is refused while the troll is on.
        assertFalse(p.isGliding)
        Server.run("rb noelytra MovNoElytra", "MovNoElytra glide on")
        assertTrue(p.isGliding)
        Server.run("quit MovNoElytra")
    }

    @Test
    fun nofireworkCancelsOnlyTheBoost() {
        val p = Server.join("MovNoBoost", 4380, -20)
        Server.run("give MovNoBoost FIREWORK_ROCKET 5", "MovNoBoost glide on", "rb nofirework MovNoBoost", "MovNoBoost boost")
        // The boost is cancelled, so the glider gains no velocity.
        assertEquals(listOf(0.0, 0.0, 0.0), velocity(p))
        // The rocket is not used up: all 5 remain.
        assertEquals(5, p.inventory.itemInMainHand.amount)
        Server.run("rb nofirework MovNoBoost", "MovNoBoost boost")
        assertTrue(p.velocity.length() > 1.0)
        // Once the troll is off, the boost speeds the player up and one rocket is spent.
        assertEquals(4, p.inventory.itemInMainHand.amount)
        Server.run("quit MovNoBoost")
    }

    @Test
    fun randomspeedChangesSpeedsAndRestoresTheOriginals() {
        val p = Server.join("MovSpeedy", 4390)
        // Non-default speeds are set first, so the restore check can tell them from the defaults.
        p.walkSpeed = 0.3f
        p.flySpeed = 0.05f
        Server.run("rb randomspeed MovSpeedy", "tick 1")
        // The random walk speed lies in [0.05, 0.35) and the fly speed in [0.02, 0.2), and each
        // differs from the speed set before.
        assertTrue(p.walkSpeed >= 0.05f && p.walkSpeed < 0.35f && p.walkSpeed != 0.3f, "${p.walkSpeed}")
        assertTrue(p.flySpeed >= 0.02f && p.flySpeed < 0.2f && p.flySpeed != 0.05f, "${p.flySpeed}")
        Server.run("rb randomspeed MovSpeedy")
        // Turning the troll off puts back the exact speeds set before, not the defaults.
        assertEquals(0.3f, p.walkSpeed)
        assertEquals(0.05f, p.flySpeed)
    }

    @Test
    fun rewindRunsThePlayersClockBackOrForward() {
        val p = Server.join("MovRewind", 4400)
        // A rate of 2000 is rejected with the usage text.
        assertTrue(Server.run("rb rewind MovRewind 2000").contains("Usage: &c/rb rewind"))
        var out = Server.run("rb rewind MovRewind", "tick 2", "rb rewind MovRewind")
        // With no rate given, the clock moves by -15 per tick as a relative offset: -15 after the
        // first tick, -30 after the second.
        assertTrue(out.contains("going back in time at &c-15"), out)
        assertTrue(out.contains("MovRewind> player time -15 (relative)\nMovRewind> player time -30 (relative)"), out)
        // The player had no time offset before, so turning the troll off resets the player time.
        assertTrue(out.contains("MovRewind> player time reset"), out)
        p.setPlayerTime(500, true)
        // A rate of -20 runs the clock forward by 20 per tick, so one tick takes 500 to 520.
        out = Server.run("rb rewind MovRewind -20", "tick 1")
        assertTrue(out.contains("going forward in time at &c+20"), out)
        assertEquals(520L, p.playerTimeOffset)
        // Turning the troll off restores the earlier offset of 500 rather than resetting.
        assertTrue(Server.run("rb rewind MovRewind").contains("MovRewind> player time 500 (relative)"))
    }

    @Test
    fun slapPushesInTheGivenDirectionAndRefusesPowerSix() {
        val p = Server.join("MovSlap", 4410)
        // A power of 6 is rejected with the usage text.
        assertTrue(Server.run("rb slap MovSlap 6 north").contains("Usage: &c/rb slap"))
        assertEquals(listOf(0.0, 0.0, 0.0), velocity(p))
        Server.run("rb slap MovSlap 1 sw")
        // Power 1 to the south-west gives x -1, z +1 and an upward 0.4.
        assertEquals(listOf(-1.0, 0.4, 1.0), velocity(p))
        Server.run("MovSlap tp 4410 -60 0", "MovSlap turn 90 0", "rb slap MovSlap") // 2, backward of facing west
        // A yaw of 90 faces west, so backward is +x: power 2 gives x 2 and an upward 0.8.
        assertVelocity(p, 2.0, 0.8, 0.0)
        // An op is immune, and the slap leaves the velocity at zero.
        assertTrue(Server.run("MovSlap tp 4410 -60 0", "op MovSlap", "rb slap MovSlap 5 north", "deop MovSlap").contains("MovSlap is immune to slap!"))
        assertEquals(listOf(0.0, 0.0, 0.0), velocity(p))
    }

    @Test
    fun voidHoldsThePlayerFarBelowAndReturnsIt() {
        val p = Server.join("MovVoid", 4420)
        Server.run("rb void MovVoid", "MovVoid tp 4420 -60 0", "MovVoid hurt VOID 5", "tick 20")
        // The player is held at or below -65535.
        assertTrue(p.location.y < -65536 + 1, "${p.location}")
        // The VOID hurt does not land, so health stays 20.
        assertEquals(20.0, p.health)
        Server.run("MovVoid move 4421 -60 0", "MovVoid move 4422 -60 0") // out, then sent back down
        // The first move is let through and the second sends the player back to exactly -65536.
        assertEquals(-65536.0, p.location.y)
        Server.run("rb void MovVoid")
        // Turning void off returns the player to the spot it was teleported to, with no fall
        // distance carried over.
        assertEquals(listOf(4420.0, -60.0, 0.0), p.location.run { listOf(x, y, z) })
        assertEquals(0f, p.fallDistance)
    }
}
