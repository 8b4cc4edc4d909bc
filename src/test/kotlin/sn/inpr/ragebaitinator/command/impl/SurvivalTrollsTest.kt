/*
 * Tests the survival trolls (eating, water, sleep, healing, respawn, soul links, food and
 * experience, daylight) through the test server. Each test joins its own player and turns a troll
 * on with "rb <troll> <player>". It scripts actions such as eat, hurt, heal or tick, and checks
 * health, food, effects or output text. A second identical call turns the troll off, after which
 * the same action behaves normally. Night and day tests run inside Server.atTime.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class SurvivalTrollsTest {
    @Test
    fun anorexiaCancelsEatingUntilToggledOff() {
        val p = Server.join("SurvEater", 1000)
        // Two breads are given, so a meal that goes through would leave one.
        Server.run("give SurvEater BREAD 2", "rb anorexia SurvEater", "SurvEater eat")
        assertEquals(2, p.inventory.getItem(0)!!.amount)
        // Saturation stays at 5.0 because the meal was cancelled.
        assertEquals(5.0f, p.saturation)
        Server.run("rb anorexia SurvEater", "SurvEater eat")
        assertEquals(1, p.inventory.getItem(0)!!.amount)
    }

    @Test
    fun aquaphobiaHurtsEveryTenTicksInWaterOnly() {
        val p = Server.join("SurvSwimmer", 1010)
        // Water is placed two blocks over and the player steps into it; the first tick in water
        // already costs 3 health.
        Server.run("setblock 1012 -60 2 WATER", "rb aquaphobia SurvSwimmer", "SurvSwimmer move 1012 -60 2", "tick 1")
        assertEquals(17.0, p.health)
        Server.run("tick 10")
        // Ten more ticks cost another 3, down to 14.
        assertEquals(14.0, p.health)
        Server.run("SurvSwimmer move 1012 -60 4", "tick 20")
        // Twenty ticks out of the water cost nothing.
        assertEquals(14.0, p.health)
        // The troll is turned off and the water removed.
        Server.run("rb aquaphobia SurvSwimmer", "setblock 1012 -60 2 AIR")
    }

    @Test
    fun insomniaKeepsThePlayerOutOfBedAtNight() {
        val p = Server.join("SurvSleeper", 1020)
        Server.atTime(14000) {
            // At time 14000 the bed can be used, so any refusal comes from insomnia; the action
            // bar message confirms it.
            val out = Server.run("setblock 1020 -60 2 RED_BED", "rb insomnia SurvSleeper", "SurvSleeper sleep 1020 -60 2")
            assertTrue(out.contains("SurvSleeper> actionbar: No matter how hard you try"), out)
            assertFalse(p.isSleeping)
            Server.run("rb insomnia SurvSleeper", "SurvSleeper sleep 1020 -60 2")
            assertTrue(p.isSleeping)
        }
        // Quitting gets the player out of the bed before the bed is removed.
        Server.run("quit SurvSleeper", "setblock 1020 -60 2 AIR")
    }

    @Test
    fun nohealCancelsEveryRegainReason() {
        val p = Server.join("SurvHealer", 1030)
        // The player is hurt by 4 first, to 16, and then both a default heal and a MAGIC heal are
        // tried.
        Server.run("SurvHealer hurt CUSTOM 4", "rb noheal SurvHealer", "SurvHealer heal 2", "SurvHealer heal 2 MAGIC")
        assertEquals(16.0, p.health)
        // With the troll off, a heal of 2 takes health from 16 to 18.
        Server.run("rb noheal SurvHealer", "SurvHealer heal 2")
        assertEquals(18.0, p.health)
    }

    @Test
    fun norespawnIgnoresTheRespawnRequest() {
        val p = Server.join("SurvGhost", 1040)
        Server.run("rb norespawn SurvGhost", "SurvGhost die", "SurvGhost respawn")
        assertTrue(p.isDead)
        // The second call turns the troll off, and the earlier request is sent again.
        Server.run("rb norespawn SurvGhost", "SurvGhost respawn")
        assertFalse(p.isDead)
    }

    @Test
    fun soullinkSharesDamageHealingAndDeathBetweenTwoPlayers() {
        val a = Server.join("SoulA", 1050)
        val b = Server.join("SoulB", 1052)
        // A list of targets in the first argument is refused.
        assertTrue(Server.run("rb soullink SoulA SoulA,SoulB").contains("several players"))
        Server.run("rb soullink SoulA SoulB", "SoulA hurt CUSTOM 4")
        // Four damage to SoulA is mirrored onto SoulB, 20 down to 16.
        assertEquals(16.0, b.health)
        Server.run("SoulB heal 2")
        // The 2 healed on SoulB is mirrored onto SoulA, 16 up to 18.
        assertEquals(18.0, a.health)
        // One tick lets the shared death reach the second player.
        Server.run("SoulA die", "tick 1")
        assertTrue(a.isDead && b.isDead)
        Server.run("quit SoulA", "quit SoulB")
    }

    @Test
    fun soullinkWithTheSamePlayerTwiceLeavesNothingOn() {
        Server.join("SoulA", 1050)
        Server.join("SoulB", 1052)
        // Linking a player to themselves is refused and turns nothing on, as the next call turning
        // the link on shows.
        assertTrue(Server.run("rb soullink SoulA SoulA").contains("must be different"))
        assertTrue(Server.run("rb soullink SoulA SoulB").contains("are now soul-linked"))
        Server.run("rb soullink SoulA SoulB")
    }

    @Test
    fun spoiledPoisonsTheNextMealOrEveryMealWhenPersistent() {
        val p = Server.join("SurvGourmet", 1060)
        // Drinking a potion is not a meal, so no poison is given.
        Server.run("give SurvGourmet POTION", "give SurvGourmet BREAD 4", "rb spoiled SurvGourmet", "SurvGourmet drink")
        assertNull(p.getPotionEffect(PotionEffectType.POISON))
        Server.run("SurvGourmet hold 1", "SurvGourmet eat")
        // Bread is held from slot 1; the first meal poisons at amplifier 1.
        assertEquals(1, p.getPotionEffect(PotionEffectType.POISON)!!.amplifier)
        p.removePotionEffect(PotionEffectType.POISON)
        Server.run("SurvGourmet eat")
        // Without "true" only one meal is spoiled, so the next one is clean.
        assertNull(p.getPotionEffect(PotionEffectType.POISON))
        // With "true" the troll stays on: the first meal poisons, and after clearing the effect
        // the second poisons again.
        Server.run("rb spoiled SurvGourmet true", "SurvGourmet eat")
        p.removePotionEffect(PotionEffectType.POISON)
        Server.run("SurvGourmet eat")
        // The poison from the second meal lasts 200 ticks.
        assertEquals(200, p.getPotionEffect(PotionEffectType.POISON)!!.duration)
        Server.run("rb spoiled SurvGourmet")
    }

    @Test
    fun starveEmptiesFoodAndRefusesAStarvingPlayer() {
        val p = Server.join("SurvHungry", 1070)
        // After the two calls, food and saturation are both empty.
        Server.run("rb starve SurvHungry", "rb starve SurvHungry")
        assertEquals(0, p.foodLevel)
        assertEquals(0.0f, p.saturation)
        // At food 0 the condition refuses, and the troll is not turned on.
        repeat(2) {
            val out = Server.run("rb starve SurvHungry")
            assertTrue(out.contains("must not already be starving") && !out.contains("hunger"), out)
        }
    }

    @Test
    fun starveWithTicksTakesOnePointPerPeriod() {
        val p = Server.join("SurvHungry", 1070)
        // A period of 61 is rejected with the usage text.
        assertTrue(Server.run("rb starve SurvHungry 61").contains("Usage"))
        Server.run("rb starve SurvHungry 2", "tick 4")
        // With a period of 2, four ticks take 2 food points, 20 down to 18, and saturation is
        // emptied.
        assertEquals(18, p.foodLevel)
        assertEquals(0.0f, p.saturation)
        Server.run("rb starve SurvHungry", "tick 4")
        // With the troll off, food stays at 18.
        assertEquals(18, p.foodLevel)
    }

    @Test
    fun taxmanTakesTheRateOfEveryGain() {
        val p = Server.join("SurvEarner", 1080)
        // A rate of 2 is rejected with the usage text.
        assertTrue(Server.run("rb taxman SurvEarner 2").contains("Usage"))
        Server.run("rb taxman SurvEarner", "SurvEarner xp 3", "SurvEarner xp 1")
        // At the default rate the 3 and 1 points are both taxed, leaving 1 in total.
        assertEquals(1, p.totalExperience)
        // Off and back on at rate 1, all 5 points are taken.
        Server.run("rb taxman SurvEarner", "rb taxman SurvEarner 1", "SurvEarner xp 5")
        assertEquals(1, p.totalExperience)
        Server.run("rb taxman SurvEarner", "SurvEarner xp 2")
        // With the troll off, the 2 points are kept in full: 1 + 2 = 3.
        assertEquals(3, p.totalExperience)
        // The rate 0.29 is shown as a percentage.
        assertTrue(Server.run("rb taxman SurvEarner 0.29").contains("29%"))
        Server.run("rb taxman SurvEarner")
    }

    @Test
    fun vampireBurnsInDaylightOnly() {
        val p = Server.join("SurvVampire", 1090)
        Server.atTime(1000) {
            Server.run("rb vampire SurvVampire", "tick 1")
            // At time 1000, one tick in the open sets the player on fire and costs health.
            assertTrue(p.fireTicks > 0 && p.health < 20.0)
            // The stone at -58 sits right above the head of a player standing at -60, so the
            // player is shaded.
            Server.run("setblock 1092 -58 0 STONE", "SurvVampire tp 1092 -60 0")
            p.fireTicks = 0
            Server.run("tick 20")
            // The fire ticks are cleared and then stay at 0 under cover.
            assertEquals(0, p.fireTicks)
        }
        Server.atTime(14000) {
            Server.run("SurvVampire tp 1090 -60 0", "tick 20")
            // At time 14000, in the open again, the player does not burn.
            assertEquals(0, p.fireTicks)
        }
        Server.run("rb vampire SurvVampire", "setblock 1092 -58 0 AIR")
    }
}
