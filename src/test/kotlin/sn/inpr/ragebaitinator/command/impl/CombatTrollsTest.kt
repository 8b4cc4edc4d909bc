/*
 * Checks the combat and archery trolls on players joined around x 2395 of the test world. Each
 * test turns a troll on with rb, then makes players hurt, attack or shoot through console lines.
 * It then reads health, velocities, the projectiles in the world, or the packets printed for each
 * viewer. Damage numbers are traced from full health of 20.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.entity.Arrow
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.entity.Snowball
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class CombatTrollsTest {
    /** Joins [name] in this file's corner of the test area (x 2395, z 0), facing south. */
    private fun at(name: String): Player = Server.join(name, 2395)

    /** [p] holding a bow with arrows. */
    private fun archer(name: String): Player = at(name).also { Server.run("give $name BOW", "give $name ARROW 16") }

    /**
     * Every projectile in the world whose shooter is p, so projectiles left by other players are
     * not counted.
     */
    private fun shotBy(p: Player): List<Projectile> =
        p.world.entities.filterIsInstance<Projectile>().filter { it.shooter == p }

    @Test
    fun bleedHurtsEverySecondAfterAHitButNotAfterPoison() {
        val p = at("JbBleeder")
        Server.run("rb bleed JbBleeder 3 2", "JbBleeder hurt POISON 1", "tick 40")
        // Poison damage alone leaves 19 and starts no bleeding.
        assertEquals(19.0, p.health)
        val out = Server.run("JbBleeder hurt FALL 1", "tick 100")
        assertTrue(out.contains("JbBleeder> chat: &4You are bleeding..."), out)
        // The expected 12 is the 18 left after the fall, less three bleeds of 2 within the 100
        // ticks.
        assertEquals(18.0 - 3 * 2.0, p.health)
        Server.run("rb bleed JbBleeder")
    }

    @Test
    fun brittleMakesTheNextDamageLethalOnce() {
        val p = at("JbBrittle")
        Server.run("rb brittle JbBrittle", "JbBrittle hurt FALL 1")
        // A single point of fall damage kills while brittle is on.
        assertTrue(p.isDead)
        Server.run("JbBrittle respawn", "JbBrittle hurt FALL 1")
        // After respawning, the same hurt costs only 1, so brittle was used up.
        assertEquals(19.0, p.health)
    }

    @Test
    fun erroneousThrowsTheArrowOffItsLine() {
        val p = archer("JbWonky")
        Server.run("rb erroneous JbWonky", "JbWonky shoot 1", "rb erroneous JbWonky")
        val arrow = shotBy(p).single()
        // Unaltered, a full draw facing south flies at exactly (0, 0, 3).
        assertNotEquals(Vector(0.0, 0.0, 3.0), arrow.velocity)
        // A nonzero x shows the arrow was turned sideways, not only slowed.
        assertNotEquals(0.0, arrow.velocity.x)
    }

    @Test
    fun glasscannonScalesDamageDealtAndTaken() {
        val a = at("JbCannon")
        val b = at("JbCannonVic")
        Server.run("rb glasscannon JbCannon 2 0.5", "rb glasscannon JbCannonVic", "JbCannon attack JbCannonVic 2")
        // The expected health reads as damage × attacker's dealt factor × victim's taken factor,
        // so 2 × 2 × 3 leaves 8, with the bare command giving JbCannonVic 3 for both factors.
        assertEquals(20.0 - 2 * 2 * 3, b.health)
        Server.run("JbCannonVic attack JbCannon 2")
        // The other way round, 2 × 3 × 0.5 leaves JbCannon at 17.
        assertEquals(20.0 - 2 * 3 * 0.5, a.health)
        Server.run("rb glasscannon JbCannon", "rb glasscannon JbCannonVic")
    }

    @Test
    fun harmlessHitsDoNoDamage() {
        at("JbSoftie")
        val b = at("JbSoftieVic")
        Server.run("rb harmless JbSoftie", "JbSoftie attack JbSoftieVic 5")
        assertEquals(20.0, b.health)
        Server.run("rb harmless JbSoftie")
    }

    @Test
    fun thornsReflectsTheHitOntoTheAttacker() {
        val a = at("JbThorny")
        val b = at("JbThornyVic")
        Server.run("rb thorns JbThorny", "JbThorny attack JbThornyVic 5")
        // The 5 lands on the attacker, and the victim is untouched.
        assertEquals(15.0, a.health)
        assertEquals(20.0, b.health)
        // Two thorns players: the reflection itself is not reflected again.
        Server.run("rb thorns JbThornyVic", "JbThornyVic attack JbThorny 4")
        assertEquals(15.0, a.health)
        // JbThorny's thorns sends the 4 back to JbThornyVic, and JbThornyVic's own thorns does not
        // return it.
        assertEquals(16.0, b.health)
        Server.run("rb thorns JbThorny", "rb thorns JbThornyVic")
    }

    @Test
    fun harmlessAndThornsTurnEachOtherOff() {
        val a = at("JbBoth")
        at("JbBothVic")
        Server.run("rb harmless JbBoth", "rb thorns JbBoth", "JbBoth attack JbBothVic 4")
        // The 4 came back, so turning thorns on turned harmless off.
        assertEquals(16.0, a.health, "harmless left on: thorns reflected nothing")
        Server.run("rb harmless JbBoth", "JbBoth attack JbBothVic 4")
        // With harmless on again, the hit is not reflected, so turning harmless on turned thorns
        // off.
        assertEquals(16.0, a.health, "thorns left on")
        // Thorns was turned off, so running it again turns it on.
        assertTrue(Server.run("rb thorns JbBoth").contains("will now take damage"))
        Server.run("quit JbBoth")
    }

    @Test
    fun loyaltyBringsTheArrowBack() {
        val p = archer("JbBoomerang")
        Server.run("rb loyalty JbBoomerang", "JbBoomerang shoot 1", "tick 10")
        // Shooting south gives positive z, so a negative z after 10 ticks means the arrow is
        // heading back.
        assertTrue(shotBy(p).single().velocity.z < 0, "arrow still flying away")
        Server.run("rb loyalty JbBoomerang")
    }

    @Test
    fun pincushionShowsStuckStingersToViewersInEveryMetadata() {
        val p = at("JbCushion")
        at("JbCushionViewer")
        val id = p.entityId
        var out = Server.run("rb pincushion JbCushion stingers 5")
        // The viewer gets the entries 12:0 and 13:5 as soon as the troll is set.
        assertTrue(out.contains("JbCushionViewer> packet ENTITY_METADATA id=$id [12:0, 13:5]"), out)
        out = Server.run("JbCushion sneak on")
        // Sneaking sends a fuller metadata packet, and the troll's entries are still added to it.
        assertTrue(out.contains("JbCushionViewer> packet ENTITY_METADATA id=$id [0:2, 6:CROUCHING, 9:20.0, 12:0, 13:5]"), out)
        out = Server.run("rb pincushion JbCushion")
        // Turning the troll off sends 13:0.
        assertTrue(out.contains("JbCushionViewer> packet ENTITY_METADATA id=$id [12:0, 13:0]"), out)
    }

    @Test
    fun recoilKicksTheShooterBackAndRefusesStrengthAboveFive() {
        val p = archer("JbKicked")
        assertTrue(Server.run("rb recoil JbKicked 9").contains("Usage"))
        Server.run("rb recoil JbKicked 2", "JbKicked shoot 1")
        // Facing south, the kick pushes the shooter toward negative z.
        assertEquals(-3.0, p.velocity.z, 1e-9)
        assertEquals(0.4, p.velocity.y, 1e-9)
        Server.run("rb recoil JbKicked")
    }

    @Test
    fun snowballfightSwapsTheArrowForASnowball() {
        val p = archer("JbSnowy")
        Server.run("rb snowballfight JbSnowy", "JbSnowy shoot 1", "rb snowballfight JbSnowy")
        val shot = shotBy(p)
        assertFalse(shot.any { it is Arrow }, "arrow left in the world")
        // The snowball takes the arrow's full-draw velocity of 3 to the south.
        assertEquals(3.0, shot.filterIsInstance<Snowball>().single().velocity.z, 1e-9)
    }

    @Test
    fun velocityScalesOnlyTheVictimsOwnKnockback() {
        val p = at("JbFlung")
        at("JbFlinger")
        val out = Server.run("rb velocity JbFlung 3", "JbFlinger attack JbFlung 1", "rb velocity JbFlung")
        // JbFlung's own packet shows the upward 0.4 tripled to 1.2, while JbFlinger sees the
        // unscaled 0.4.
        assertTrue(out.contains("JbFlung> packet ENTITY_VELOCITY id=${p.entityId} 0 1.2 0"), out)
        assertTrue(out.contains("JbFlinger> packet ENTITY_VELOCITY id=${p.entityId} 0 0.4 0"), out)
        // A mob hurt in the target's sight neither arms the flag nor gets its own knockback scaled.
        val cow = p.world.spawnEntity(p.location.add(2.0, 0.0, 0.0), EntityType.COW)
        val mob = Server.run("rb velocity JbFlung 3", "JbFlinger attack ${cow.entityId} 1", "rb velocity JbFlung")
        // JbFlung is sent the cow's knockback of 0.4, unscaled.
        assertTrue(mob.contains("JbFlung> packet ENTITY_VELOCITY id=${cow.entityId} 0.4 0.4 0"), mob)
        cow.remove()
    }
}
