/*
 * Drives the rb command through console and player lines on the shared test server. Covers
 * dispatch, argument parsing, permission, immunity and failure rules, and how clicks, teleports,
 * deaths, quits and packets reach the trolls. Each test joins players under its own names, then
 * reads the printed output or the players' state afterwards. Several tests op a player or turn a
 * troll on, then undo it within the same test.
 */
package sn.inpr.ragebaitinator.command

import org.bukkit.Material
import org.bukkit.entity.Item
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class CommandManagerTest {
    private fun isOn(troll: String, name: String) = Server.isOn(troll, org.bukkit.Bukkit.getPlayerExact(name)!!)

    @Test
    fun slapDispatchesAndTellsTheSender() {
        val steve = Server.join("Slapped")
        val out = Server.run("rb slap Slapped 2 north")
        assertTrue(out.contains("CONSOLE> ") && out.contains("slapped"), out)
        // North is negative z, so a slap of strength 2 to the north leaves z velocity at -2, with
        // 0.8 upward.
        assertEquals(-2.0, steve.velocity.z, 1e-9)
        assertEquals(0.8, steve.velocity.y, 1e-9)
    }

    @Test
    fun badOutOfRangeOrExtraArgumentsAnswerTheUsage() {
        val p = Server.join("CmParse")
        for (line in listOf("rb slap CmParse 9", "rb slap CmParse 2 sideways", "rb slap CmParse x", "rb annoy CmParse extra")) {
            val out = Server.run(line)
            assertTrue(out.contains("Usage: ") && !out.contains("internal error"), out)
        }
        // Zero velocity and annoy still off show that none of these lines ran its troll.
        assertEquals(0.0, p.velocity.length())
        assertFalse(isOn("annoy", "CmParse"))
    }

    @Test
    fun aPlayerWithoutPermissionIsRefused() {
        val victim = Server.join("CmPermVic")
        Server.join("CmPermUser")
        // The line runs the command as CmPermUser, and the refusal comes back on that player's
        // chat.
        val out = Server.run("CmPermUser cmd /rb slap CmPermVic 2 north")
        assertTrue(out.contains("CmPermUser> chat: ") && out.contains("You may not use slap."), out)
        assertEquals(0.0, victim.velocity.length())
    }

    @Test
    fun unknownImmuneOrFailingTargetsAreToldAndLeftOff() {
        Server.join("CmRules")
        Server.join("CmRulesOp")
        assertTrue(Server.run("rb annoy CmNobody").contains("No online player matches that"))
        // Being op makes CmRulesOp immune, so the immunity message is printed in place of annoy's
        // own message.
        val immune = Server.run("op CmRulesOp", "rb annoy CmRulesOp", "deop CmRulesOp")
        assertTrue(immune.contains("CmRulesOp is immune to annoy!") && !immune.contains("hearing voices"), immune)
        assertFalse(isOn("annoy", "CmRulesOp"))
        val notGliding = Server.run("rb divebomb CmRules")
        // Divebomb needs a gliding target, so the failure is reported and the troll stays off.
        assertTrue(notGliding.contains("This player must be gliding.") && !notGliding.contains("dive-bombing"), notGliding)
        assertFalse(isOn("divebomb", "CmRules"))
    }

    @Test
    fun oneImmuneTargetStopsAOneShotForEveryone() {
        val a = Server.join("CmShotA")
        Server.join("CmShotB")
        val out = Server.run("op CmShotB", "rb slap CmShotA,CmShotB 2 north", "deop CmShotB")
        assertTrue(out.contains("CmShotB is immune to slap!"), out)
        // CmShotA is not immune, yet gets no velocity, so the whole slap was refused.
        assertEquals(0.0, a.velocity.length())
    }

    @Test
    fun cancelledClicksAndTeleportsStillReachTheTrolls() {
        val p = Server.join("CmDispatch")
        Server.run("CmDispatch tp 5380 -60 0", "give CmDispatch STONE", "rb butterfingers CmDispatch 1", "CmDispatch left", "tick 1")
        assertTrue(p.inventory.itemInMainHand.type.isAir)
        assertTrue(p.world.getNearbyEntities(p.location, 3.0, 3.0, 3.0).any { it is Item && it.itemStack.type == Material.STONE })
        Server.run("rb butterfingers CmDispatch", "rb cage CmDispatch", "CmDispatch tp 5300 -60 0")
        // Cage holds the player, so the teleport to x 5300 leaves them on the block centre at
        // 5380.5.
        assertEquals(5380.5, p.location.x)
        Server.run("rb cage CmDispatch")
    }

    @Test
    fun quittingDropsLogoutTrollsAndDyingDropsDeathTrolls() {
        Server.join("CmLeave")
        Server.run("rb annoy CmLeave", "rb bleed CmLeave", "CmLeave die")
        // Dying turns bleed off but keeps annoy, which only quitting drops.
        assertFalse(isOn("bleed", "CmLeave"))
        assertTrue(isOn("annoy", "CmLeave"))
        Server.run("CmLeave respawn", "quit CmLeave", "join CmLeave")
        assertFalse(isOn("annoy", "CmLeave"))
    }

    @Test
    fun aPacketListenerCancelsOnePacketWhileOthersReachTheClient() {
        Server.join("CmPackets")
        // Levitate grants flight for one tick every 10 and cancels the abilities packet saying so.
        val out = Server.run("CmPackets tp 5340 -60 0", "rb levitate CmPackets", "tick 12", "rb levitate CmPackets")
        // The player still gets abilities packets with flight off, while no packet granting flight
        // gets through.
        assertTrue(out.contains("CmPackets> packet PLAYER_ABILITIES") && out.contains("allowFlight=false"), out)
        assertFalse(out.contains("allowFlight=true"), out)
        Server.run("quit CmPackets")
    }
}
