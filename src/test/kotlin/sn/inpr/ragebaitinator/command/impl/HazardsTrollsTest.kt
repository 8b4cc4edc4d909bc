/*
 * Tests the hazard trolls, each of which spawns or drives something dangerous around a target
 * player. Each test joins a target at its own x coordinate, toggles the troll with an rb command,
 * advances the game with tick, then checks nearby entities through near() and the player's health
 * or death. Server.isOn tells whether a troll is still active, which is how the tests check
 * self-ending trolls and toggles. Entities a test spawns itself are removed at the end, so they do
 * not show up in later tests' near() scans.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.Location
import org.bukkit.entity.Cow
import org.bukkit.entity.Creature
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.FallingBlock
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Monster
import org.bukkit.entity.Player
import org.bukkit.entity.Snowball
import org.bukkit.entity.Squid
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class HazardsTrollsTest {
    /**
     * Spawns at y -60, the same height joined players stand at, with z 0 unless given.
     */
    private fun spawn(type: EntityType, x: Double, z: Double = 0.0): Entity =
        Server.world.spawnEntity(Location(Server.world, x, -60.0, z), type)

    /** Things (not players) within [r] blocks of [p]. */
    private fun near(p: Player, r: Double = 20.0) = p.getNearbyEntities(r, r, r).filter { it !is Player }

    @Test
    fun anvilFallsOnTheTargetAndKillsIt() {
        val p = Server.join("HzAnvil", 3000)
        // The anvil is a falling block that lands within 30 ticks and kills the target; once it
        // has landed, no falling block is left.
        val out = Server.run("rb anvil HzAnvil")
        assertTrue(out.contains("Dropped an anvil on &cHzAnvil"), out)
        assertTrue(near(p).any { it is FallingBlock })
        assertTrue(Server.run("tick 30").contains("HzAnvil> sound block.anvil.land"))
        assertTrue(p.isDead)
        assertFalse(near(p).any { it is FallingBlock })
    }

    @Test
    fun anvilRefusesARoofedTargetAndASecondAnvil() {
        val p = Server.join("HzRoof", 3020)
        // A stone five blocks above the target blocks the anvil's path, and the command is
        // refused.
        Server.run("setblock 3020 -55 0 STONE")
        assertTrue(Server.run("rb anvil HzRoof").contains("The anvil's path must not be obstructed."))
        assertFalse(near(p).any { it is FallingBlock })
        // Once the roof is cleared one anvil drops. A second request while it falls is refused, so
        // only one falling block exists.
        Server.run("setblock 3020 -55 0 AIR", "rb anvil HzRoof")
        assertTrue(Server.run("rb anvil HzRoof").contains("An anvil must not already be falling on this player."))
        assertEquals(1, near(p).count { it is FallingBlock })
        Server.run("tick 30")
        assertTrue(p.isDead)
    }

    @Test
    fun apocalypseSpawnsMonstersInTheDarkUpToTheCap() {
        val p = Server.join("HzApoc", 3300)
        // The first round runs with the world time at 1000, which the assertion message calls day.
        Server.atTime(1000) {
            // 50 is rejected as an argument and only prints usage.
            assertTrue(Server.run("rb apocalypse HzApoc 50").contains("Usage: "))
            // The 3 is the count the test later expects to spawn once it is dark.
            Server.run("rb apocalypse HzApoc 20 3", "tick 45")
            assertTrue(near(p, 130.0).none { it is Monster }, "by day no spot is dark enough")
            // At night the spawns happen, exactly three, and none closer than 24 blocks to the
            // target.
            Server.world.time = 14000
            Server.run("tick 45")
            val mobs = near(p, 130.0).filterIsInstance<Monster>()
            assertEquals(3, mobs.size)
            assertTrue(mobs.all { it.location.distance(p.location) >= 24 })
            // Turns the troll off before removing the mobs so no new ones replace them.
            Server.run("rb apocalypse HzApoc")
            mobs.forEach(Entity::remove)
        }
    }

    @Test
    fun bludgerHomesInExplodesAndEnds() {
        val p = Server.join("HzBludger", 3040)
        Server.run("rb bludger HzBludger")
        // The bludger is a single burning snowball without gravity.
        val ball = near(p).single { it is Snowball } as Snowball
        assertTrue(ball.fireTicks > 0 && !ball.hasGravity())
        // Within 60 ticks it reaches the target and explodes at power 4.0. The troll then ends by
        // itself and the ball is gone.
        val out = Server.run("tick 60")
        assertTrue(out.contains("[World] explosion of power 4.0"), out)
        assertTrue(p.health < 20.0)
        assertFalse(Server.isOn("bludger", p))
        assertFalse(ball.isValid)
    }

    @Test
    fun bludgerSentFromAnotherWorldStartsNearTheTargetAndWaitsWhileItIsAway() {
        val p = Server.join("HzBludger2", 3060)
        Server.join("HzBeater", 3060)
        // The sender is made an operator so it can run rb, then moves to the nether.
        Server.run("op HzBeater", "HzBeater tp 3060 -60 0 world_nether")
        val out = Server.run("HzBeater cmd /rb bludger HzBludger2 true")
        // The ball still appears near the target in the overworld although the sender is in
        // another world.
        assertTrue(out.contains("HzBludger2 &7is now being chased"), out)
        val ball = near(p).single { it is Snowball }
        // While the target is away the ball waits in its world without errors, and the troll stays
        // on.
        val away = Server.run("HzBludger2 tp 3060 -60 0 world_nether", "tick 20")
        assertFalse(away.contains("Exception"), away)
        assertTrue(Server.isOn("bludger", p) && ball.isValid && ball.world == Server.world)
        // Once the target is back, the ball completes its hit within 60 ticks.
        Server.run("HzBludger2 tp 3060 -60 0 world", "tick 60")
        assertFalse(Server.isOn("bludger", p))
    }

    @Test
    fun bombFiresTheChosenAmmoAndSaysSoOnBothEnds() {
        val p = Server.join("HzBomb", 3080)
        // An unknown ammo name prints usage.
        assertTrue(Server.run("rb bomb HzBomb rock").contains("Usage: "))
        assertTrue(Server.run("rb bomb HzBomb snowball").contains("HzBomb &7is now in a snow storm"))
        Server.run("tick 3")
        // After three ticks at least two snowballs are already near the target.
        assertTrue(near(p).count { it is Snowball } >= 2)
        assertTrue(Server.run("rb bomb HzBomb").contains("HzBomb &7is no longer in a snow storm"))
        // 40 ticks after turning it off, every snowball has gone.
        Server.run("tick 40")
        assertTrue(near(p).none { it is Snowball })
    }

    @Test
    fun exorcistShowsTheSpasmsToTheTargetOrToEveryone() {
        val p = Server.join("HzExorcist", 3120)
        Server.join("HzExorcist2", 3124)
        // The golem stands between the two players, within reach of both.
        val golem = spawn(EntityType.IRON_GOLEM, 3122.0)
        // By default only the target's client gets the golem's packets; the other player sees no
        // rotation.
        val local = Server.run("rb exorcist HzExorcist", "tick 3", "rb exorcist HzExorcist")
        assertTrue(local.contains("HzExorcist> packet ENTITY_STATUS id=${golem.entityId} status=4"), local)
        assertFalse(local.contains("HzExorcist2> packet ENTITY_ROTATION"), local)
        // With false the spasm packets also reach the other player.
        val global = Server.run("rb exorcist HzExorcist false", "tick 3", "rb exorcist HzExorcist")
        assertTrue(global.contains("HzExorcist2> packet ENTITY_ROTATION id=${golem.entityId}"), global)
        golem.remove()
        assertFalse(Server.isOn("exorcist", p))
    }

    @Test
    fun grueKillsOnlyAfterThreeSecondsInTheDark() {
        val p = Server.join("HzGrue", 3145)
        // A stone four blocks over the ground at 3140 makes a dark spot. The target starts at
        // 3145, outside it, and survives 70 ticks there.
        Server.run("setblock 3140 -56 0 STONE", "rb grue HzGrue", "tick 70")
        assertFalse(p.isDead)
        // 40 ticks in the dark, then leaving, then 40 more do not add up, so the dark time resets
        // on leaving.
        Server.run("HzGrue move 3140.5 -60 0.5", "tick 40", "HzGrue move 3145 -60 0", "tick 40")
        assertFalse(p.isDead)
        // 61 ticks in a row in the dark pass the three-second (60-tick) limit.
        Server.run("HzGrue move 3140.5 -60 0.5", "tick 61")
        assertTrue(p.isDead)
    }

    @Test
    fun hurtTakesTheGivenDamageEveryGivenTicks() {
        val p = Server.join("HzHurt", 3160)
        // An interval of 0 prints usage.
        assertTrue(Server.run("rb hurt HzHurt 3 0").contains("Usage: "))
        // Two hits of 3 land within 41 ticks, so health goes from 20 to 14.
        val out = Server.run("rb hurt HzHurt 3 40", "tick 41")
        assertTrue(out.contains("HzHurt &7is now being damaged by &c3.0 &7every &c40 &7tick(s)"), out)
        assertEquals(14.0, p.health)
        // Once off, 80 more ticks cost no health.
        Server.run("rb hurt HzHurt", "tick 80")
        assertEquals(14.0, p.health)
    }

    @Test
    fun hydraSplitsOnlyMobsTheTargetKills() {
        val p = Server.join("HzHydra", 3180)
        Server.join("HzHydra2", 3190)
        Server.run("rb hydra HzHydra")
        val zombie = spawn(EntityType.ZOMBIE, 3182.0)
        // 100 damage kills the zombie, and the kill by the target splits it into two.
        Server.run("HzHydra attack ${zombie.entityId} 100", "tick 2")
        val heads = near(p).filter { it.type == EntityType.ZOMBIE }
        assertEquals(2, heads.size)
        (heads[0] as LivingEntity).health = 0.0
        val out = Server.run("HzHydra2 die", "tick 2")
        assertTrue(out.contains("HzHydra2 died") && !out.contains("hydra failed"), out)
        assertEquals(1, near(p).count { it.type == EntityType.ZOMBIE }, "a death without a killer does not split")
        // With the troll off, killing the last head spawns nothing.
        Server.run("rb hydra HzHydra", "HzHydra attack ${heads[1].entityId} 100", "tick 2")
        assertTrue(near(p).none { it.type == EntityType.ZOMBIE })
    }

    @Test
    fun magnetPullsFarMonstersOnly() {
        val p = Server.join("HzMagnet", 3220)
        // One zombie is 10 blocks away, one is 1 block away, and a cow is 10 blocks away on z.
        val far = spawn(EntityType.ZOMBIE, 3230.0)
        val close = spawn(EntityType.ZOMBIE, 3221.0)
        val cow = spawn(EntityType.COW, 3220.0, 10.0)
        Server.run("rb magnet HzMagnet", "tick 5", "rb magnet HzMagnet")
        // Only the far zombie moves, at least 2 blocks toward the target. The near zombie and the
        // cow keep their positions.
        assertTrue(far.location.x < 3228.0)
        assertEquals(3221.0, close.location.x)
        assertEquals(10.0, cow.location.z)
        listOf(far, close, cow).forEach(Entity::remove)
        assertFalse(Server.isOn("magnet", p))
    }

    @Test
    fun radiationHurtsPlayersAndKillsGrassUntilTurnedOff() {
        val p = Server.join("HzRad", 3260)
        val other = Server.join("HzRad2", 3262)
        val cow = spawn(EntityType.COW, 3260.0, 3.0) as Cow
        // The 9 by 9 ground layer around the target, all grass at first.
        val grass = (-4..4).flatMap { x -> (-4..4).map { z -> Server.world.getBlockAt(3260 + x, -61, z) } }
        Server.run("rb radiation HzRad true false true", "tick 20")
        // Nearby players are hurt, but the target and the cow are not.
        assertTrue(other.health < 20.0 && p.health == 20.0 && cow.health == cow.maxHealth)
        assertTrue(grass.any { it.type == org.bukkit.Material.DIRT })
        // Turning it off turns every dead patch back into grass.
        Server.run("rb radiation HzRad")
        assertTrue(grass.all { it.type == org.bukkit.Material.GRASS_BLOCK })
        cow.remove()
    }

    @Test
    fun repelPushesPlayersAndAnimalsAwayButNotMonsters() {
        Server.join("HzRepel", 3340)
        val other = Server.join("HzRepel2", 3343)
        // The cow is 3 blocks away on +z and the zombie 2 blocks away on -x; the other player is 3
        // blocks away on +x.
        val cow = spawn(EntityType.COW, 3340.0, 3.0)
        val zombie = spawn(EntityType.ZOMBIE, 3338.0)
        Server.run("rb repel HzRepel", "tick 1", "rb repel HzRepel")
        // Each is pushed directly away from the target; the zombie gets no velocity at all.
        assertTrue(other.velocity.x > 0 && cow.velocity.z > 0)
        assertEquals(0.0, zombie.velocity.length())
        listOf(cow, zombie).forEach(Entity::remove)
    }

    @Test
    fun spawnbreakSpawnsTheMobOnceAndRefusesAnUnknownOne() {
        val p = Server.join("HzSpawn", 3380)
        // An unknown mob name is refused and leaves the troll off.
        val bad = Server.run("rb spawnbreak HzSpawn dragonfly")
        assertTrue(bad.contains("'dragonfly' is not a valid mob."), bad)
        assertFalse(Server.isOn("spawnbreak", p))
        // The break spawns one zombie at the broken block's x, aimed at the target, and the troll
        // then ends itself.
        Server.run("rb spawnbreak HzSpawn zombie", "HzSpawn break 3381 -61 0", "tick 2")
        val zombie = near(p).single { it.type == EntityType.ZOMBIE } as Creature
        assertEquals(3381, zombie.location.blockX)
        assertEquals(p, zombie.target)
        assertFalse(Server.isOn("spawnbreak", p))
        // A second break spawns nothing more.
        Server.run("HzSpawn break 3379 -61 0", "tick 2")
        assertEquals(1, near(p).count { it.type == EntityType.ZOMBIE })
        zombie.remove()
    }

    @Test
    fun squidrainDropsUnhurtSquidsThatVanish() {
        val p = Server.join("HzSquid", 3420)
        // After 30 ticks at least ten squids have fallen, all still at full health.
        Server.run("rb squidrain HzSquid", "tick 30")
        val squids = near(p).filterIsInstance<Squid>()
        assertTrue(squids.size >= 10)
        assertTrue(squids.all { it.health == it.maxHealth })
        // 101 ticks after turning it off, every squid has gone.
        Server.run("rb squidrain HzSquid", "tick 101")
        assertTrue(near(p).none { it is Squid })
    }

    @Test
    fun stampedeCowsChaseAndHurtThenGoWhenTurnedOff() {
        val p = Server.join("HzStampede", 3460)
        Server.run("rb stampede HzStampede")
        // The herd is six cows, and within 40 ticks they hurt the target.
        assertEquals(6, near(p).count { it is Cow })
        Server.run("tick 40")
        assertTrue(p.health < 20.0)
        Server.run("rb stampede HzStampede")
        assertTrue(near(p, 40.0).none { it is Cow })
    }

    @Test
    fun stampedeWithoutGroundForTheHerdIsRefused() {
        // Joins at the default position; the target is then moved onto a single stone pillar.
        val p = Server.join("HzPillar")
        // Standing on top of the pillar there is no room for the herd, so the troll is refused and
        // not left on.
        val out = Server.run("setblock 3480 -51 0 STONE", "HzPillar tp 3480 -50 0", "rb stampede HzPillar")
        assertTrue(out.contains("Could not find enough safe ground for the herd."), out)
        assertFalse(Server.isOn("stampede", p))
        assertTrue(near(p).none { it is Cow })
    }

    @Test
    fun tornadoDrawsAFunnelAndThrowsThePlayer() {
        val p = Server.join("HzTornado", 3520)
        // 11 is rejected as an argument and prints usage.
        assertTrue(Server.run("rb tornado HzTornado 11").contains("Usage: "))
        val out = Server.run("rb tornado HzTornado", "tick 40", "rb tornado HzTornado")
        // The funnel is drawn as CLOUD particles sent to the target.
        assertTrue(out.contains("HzTornado> particle CLOUD"), out)
        // After 40 ticks the target has been thrown more than a block from where it joined.
        assertTrue(p.location.distance(Location(Server.world, 3520.0, -60.0, 0.0)) > 1.0)
        assertFalse(Server.isOn("tornado", p))
    }
}
