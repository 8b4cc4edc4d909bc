/*
 * Tests the "rb menu" and "rb random" commands through the test server. The menu test runs the
 * click path: open the menu for a target, click a category slot, then click the troll's slot. It
 * then checks the troll is on for the target and its item shows "On". The random tests cover three
 * cases: no player given, a target the trolls can act on, and an op target or a missing player.
 */
package sn.inpr.ragebaitinator.command.impl

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category

class MainCommandsTest {
    @Test
    fun menuRunsTheClickedTrollOnTheTargetAndMarksItOn() {
        Server.join("MainMenuOp")
        val steve = Server.join("MainMenuVic")
        // The menu is an inventory window, so the console is refused.
        assertTrue(Server.run("rb menu MainMenuVic").contains("CONSOLE> &8[&cRB&8] &cOnly a player can do that."))
        val annoy = CommandManager.getCommand("annoy") as BaseToggleTroll
        // The troll's slot in the menu is its position among the ILLUSIONS trolls, in the order
        // CommandManager.trolls lists them.
        val slot = CommandManager.trolls.filter { it.info.category == Category.ILLUSIONS }.indexOf(annoy)
        // The player is made op to run the menu. The first click, on the category's ordinal, opens
        // the ILLUSIONS page; the second clicks annoy there.
        Server.run("op MainMenuOp", "MainMenuOp cmd /rb menu MainMenuVic",
            "MainMenuOp slot ${Category.ILLUSIONS.ordinal}", "MainMenuOp slot $slot")
        assertTrue(annoy.hasPlayer(steve))
        val out = Server.run("show MainMenuOp")
        // The clicked slot must hold one item named "&aannoy" whose last lore line reads "&aOn &7-
        // click to turn off".
        assertTrue(Regex("""\b$slot=\w+ x1 "&aannoy" \[&7[^\]]*, &aOn &7- click to turn off]""").containsMatchIn(out), out)
        // The player is de-opped and the target quits, so later tests don't meet either one.
        Server.run("MainMenuOp close", "deop MainMenuOp", "quit MainMenuVic")
    }

    @Test
    fun randomWithoutAPlayerSuggestsATrollAndItsUsage() {
        val out = Server.run("rb random")
        // The suggested troll's name is taken from the "How about" line; a null means no
        // suggestion was printed.
        val troll = Regex("How about &c(\\w+)&7\\?").find(out)?.groupValues?.get(1)
        assertTrue(troll != null && CommandManager.getCommand(troll) != null, out)
        assertTrue(out.contains("Usage: &c/rb $troll <player>"), out)
    }

    @Test
    fun randomRunsOneTrollTheTargetCanTakeAndNoneOnAnImmuneTarget() {
        val p = Server.join("MainRandom")
        // The player is moved to an x of its own, away from other tests' players.
        Server.run("MainRandom tp 5390 -60 0")
        val out = Server.run("rb random MainRandom")
        // The name after "Running" is resolved back to the troll that was run.
        val troll = Regex("Running &c(\\w+)").find(out)?.groupValues?.get(1)?.let(CommandManager::getCommand)
        assertTrue(troll != null, out)
        // soullink needs a second player, so it answers playerNotFound and stays off.
        if (troll is BaseToggleTroll && troll.info.name != "soullink") assertTrue(troll.hasPlayer(p), out)
        // Rejoining as op makes the player immune, so random finds no troll that can run on them.
        Server.run("quit MainRandom", "join MainRandom", "op MainRandom")
        assertTrue(Server.run("rb random MainRandom").contains("no troll that can be run on them"))
        Server.run("deop MainRandom", "quit MainRandom")
        // After the player quits, the name no longer matches anyone online.
        assertTrue(Server.run("rb random MainRandom").contains("No online player matches that"))
    }
}
