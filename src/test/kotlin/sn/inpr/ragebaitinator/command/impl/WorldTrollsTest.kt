/*
 * Tests the world trolls against the shared test world through the test server. Each test joins a
 * player at its own x and acts on blocks around it with scripted place, break, empty, fill or open
 * actions. It then checks block types, dropped items, Server.isOn or the packets in the output.
 * Ground level is -60, with grass at -61 and dirt below. The trolls that change blocks are checked
 * to restore them when turned off. A second "rb" call turns a troll off; "Usage" replies and "At
 * least one" refusals leave it off.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.Material
import org.bukkit.block.Furnace
import org.bukkit.block.data.Lightable
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class WorldTrollsTest {
    /**
     * Reads the block type at x, y, and z (0 by default), where all the tests work.
     */
    private fun type(x: Int, y: Int, z: Int = 0) = Server.world.getBlockAt(x, y, z).type

    /**
     * Lists dropped items within 4 blocks of the player.
     */
    private fun items(p: Player) = p.getNearbyEntities(4.0, 4.0, 4.0).filterIsInstance<Item>()

    @Test
    fun bucketswapPlacesTheOtherFluidAndKeepsTheBucketFull() {
        val p = Server.join("WdSwap", 3010)
        // Emptying the water bucket against the grass at -61 fills the block above.
        Server.run("give WdSwap WATER_BUCKET", "rb bucketswap WdSwap", "WdSwap empty 3011 -61 0")
        assertEquals(Material.LAVA, type(3011, -60))
        // The bucket stays full while lava is placed in its stead.
        assertEquals(Material.WATER_BUCKET, p.inventory.itemInMainHand.type)
        Server.run("rb bucketswap WdSwap", "WdSwap empty 3012 -61 0")
        assertEquals(Material.WATER, type(3012, -60))
        // With the troll off, water is placed and the bucket is emptied.
        assertEquals(Material.BUCKET, p.inventory.itemInMainHand.type)
    }

    @Test
    fun nobucketBlocksOnlyTheChosenUseAndNeedsOne() {
        val p = Server.join("WdNoBucket", 3030)
        // With both options false the troll is refused and stays off.
        assertTrue(Server.run("rb nobucket WdNoBucket false false").contains("At least one of the options must be true."))
        assertFalse(Server.isOn("nobucket", p))
        // The first option blocks emptying: no water appears and the bucket stays full.
        Server.run("give WdNoBucket WATER_BUCKET", "rb nobucket WdNoBucket true false", "WdNoBucket empty 3031 -61 0")
        assertEquals(Material.AIR, type(3031, -60))
        assertEquals(Material.WATER_BUCKET, p.inventory.itemInMainHand.type)
        Server.run("setblock 3032 -60 0 WATER", "give WdNoBucket BUCKET", "WdNoBucket hold 1", "WdNoBucket fill 3032 -60 0")
        // The second option is false, so filling from the placed water still works and leaves air.
        assertEquals(Material.AIR, type(3032, -60), "filling is still allowed")
        Server.run("rb nobucket WdNoBucket")
    }

    @Test
    fun nochangesBlocksOnlyTheChosenChangeAndNeedsOne() {
        val p = Server.join("WdNoChange", 3050)
        // With both options false the troll is refused and stays off.
        assertTrue(Server.run("rb nochanges WdNoChange false false").contains("At least one of the options must be true."))
        assertFalse(Server.isOn("nochanges", p))
        // Breaking is blocked with the first option; placing still goes through.
        Server.run("give WdNoChange STONE", "rb nochanges WdNoChange true false", "WdNoChange break 3051 -61 0", "WdNoChange place 3052 -60 0")
        assertEquals(Material.GRASS_BLOCK, type(3051, -61))
        assertEquals(Material.STONE, type(3052, -60), "placing is still allowed")
        Server.run("rb nochanges WdNoChange", "WdNoChange break 3051 -61 0")
        assertEquals(Material.AIR, type(3051, -61))
    }

    @Test
    fun lavabreakTurnsTheNextOrEveryBrokenBlockIntoLava() {
        val p = Server.join("WdLavaBreak", 3070)
        // Without "true" only the first broken block turns into lava; the tick lets the lava
        // appear.
        Server.run("rb lavabreak WdLavaBreak", "WdLavaBreak break 3071 -61 0", "WdLavaBreak break 3072 -61 0", "tick 1")
        assertEquals(Material.LAVA, type(3071, -61))
        assertEquals(Material.AIR, type(3072, -61))
        // The one-shot troll has switched itself off.
        assertFalse(Server.isOn("lavabreak", p))
        val out = Server.run("rb lavabreak WdLavaBreak true", "WdLavaBreak break 3073 -61 0", "WdLavaBreak break 3074 -61 0", "tick 1")
        assertTrue(out.contains("Every block &cWdLavaBreak &7breaks will now turn into lava"), out)
        // With "true" every break becomes lava, including the second one.
        assertEquals(Material.LAVA, type(3074, -61))
        assertTrue(Server.isOn("lavabreak", p))
        Server.run("rb lavabreak WdLavaBreak")
    }

    @Test
    fun lavaplaceTurnsTheNextPlacedBlockIntoLava() {
        val p = Server.join("WdLavaPlace", 3090)
        // Only the first placed stone becomes lava, after one tick.
        Server.run("give WdLavaPlace STONE 2", "rb lavaplace WdLavaPlace", "WdLavaPlace place 3091 -60 0", "tick 1")
        assertEquals(Material.LAVA, type(3091, -60))
        // The one-shot troll has switched itself off.
        assertFalse(Server.isOn("lavaplace", p))
        Server.run("WdLavaPlace place 3092 -60 0", "tick 1")
        assertEquals(Material.STONE, type(3092, -60))
    }

    @Test
    fun crumbleCracksBlocksForTheTargetOrForAllAndClearsThem() {
        Server.join("WdCrumble", 3110)
        // The second player is 5 blocks away along z.
        Server.join("WdCrumble2", 3110, z = 5)
        val local = Server.run("rb crumble WdCrumble", "tick 2")
        // By default the break animation goes only to the target.
        assertTrue(local.contains("WdCrumble> packet BLOCK_BREAK_ANIMATION") && !local.contains("WdCrumble2> packet BLOCK_BREAK"), local)
        // Turning the troll off sends break animation packets again, this time to clear the
        // cracks.
        assertTrue(Server.run("rb crumble WdCrumble").contains("WdCrumble> packet BLOCK_BREAK_ANIMATION id="))
        val global = Server.run("rb crumble WdCrumble false", "tick 2", "rb crumble WdCrumble")
        // With false the cracks are global: the other player gets them too, and turning off resets
        // them with stage -1.
        assertTrue(global.contains("WdCrumble2> packet BLOCK_BREAK_ANIMATION") && global.contains("stage=-1"), global)
        // The cracks are only shown; the block itself stays grass.
        assertEquals(Material.GRASS_BLOCK, type(3110, -61))
    }

    @Test
    fun crumbleKeepsTheStagesOfBlocksAroundAPlayerWhoStandsStillUnderground() {
        Server.join("WdCrumbleDeep", 3130)
        // Fills a 9x5x9 box with stone, except the two blocks at the player's position, so the
        // player stands still underground.
        for (x in -4..4) for (y in 0..4) for (z in -4..4) if (x != 0 || y > 1 || z != 0) Server.world.getBlockAt(3130 + x, -60 + y, z).type = Material.STONE
        val out = Server.run("rb crumble WdCrumbleDeep", "tick 3")
        // No stage is reset in 3 ticks while the player keeps still.
        assertFalse(out.contains("stage=-1"), "no block was reset")
        Server.run("rb crumble WdCrumbleDeep")
    }

    @Test
    fun cageHoldsThePlayerAndIsRolledBackWhenTurnedOff() {
        val p = Server.join("WdCage", 3150)
        Server.join("WdCage2", 3153)
        Server.run("rb cage WdCage")
        // The cage lifts the player 1 block onto its coal floor at -60.
        assertEquals(-59.0, p.location.y)
        // The cage has a coal floor at -60, glass panes at head level -59 and a coal roof at -57.
        assertEquals(Material.COAL_BLOCK, type(3150, -60))
        assertEquals(Material.GLASS_PANE, type(3151, -59))
        assertEquals(Material.COAL_BLOCK, type(3150, -57))
        // Both the step out and the other player breaking a pane are refused.
        Server.run("WdCage move 3153 -59 0", "WdCage2 break 3151 -59 0")
        // The player stays at 3150.5, the middle of the block.
        assertEquals(3150.5, p.location.x)
        assertEquals(Material.GLASS_PANE, type(3151, -59))
        Server.run("rb cage WdCage")
        // Turning the cage off puts air back at the floor, a side, the top pane row and the roof.
        for ((x, y) in listOf(3150 to -60, 3151 to -59, 3149 to -58, 3150 to -57)) assertEquals(Material.AIR, type(x, y))
    }

    @Test
    fun cageAndVoidAreIncompatible() {
        val p = Server.join("WdCageVoid", 3170)
        // Turning void on while caged turns the cage off and rolls it back.
        Server.run("rb cage WdCageVoid", "rb void WdCageVoid")
        assertFalse(Server.isOn("cage", p))
        assertTrue(Server.isOn("void", p))
        assertEquals(Material.AIR, type(3170, -60), "the cage was rolled back")
        // While in the void the cage is refused.
        assertTrue(Server.run("rb cage WdCageVoid").contains("WdCageVoid is in the void."))
        assertFalse(Server.isOn("cage", p))
        assertEquals(Material.AIR, type(3170, -60))
        Server.run("rb void WdCageVoid")
        // When void ends, the player comes back at -59, where the cage had lifted them.
        assertEquals(-59.0, p.location.y)
        assertTrue(Server.run("rb cage WdCageVoid").contains("is now in a cage"), "void off lets the cage on again")
        Server.run("rb cage WdCageVoid")
    }

    @Test
    fun sinkholeDigsUnderThePlayerAndPutsItAllBackWhenTurnedOff() {
        val p = Server.join("WdSinkhole", 3190)
        Server.run("rb sinkhole WdSinkhole")
        // The hole reaches under the player at -61 and two blocks over as deep as the dirt at -62.
        assertEquals(Material.AIR, type(3190, -61))
        assertEquals(Material.AIR, type(3192, -62))
        Server.run("tick 5")
        // Five ticks are enough for the player to fall into the hole.
        assertTrue(p.location.y < -60.0)
        Server.run("rb sinkhole WdSinkhole")
        // Turning the troll off puts the player back on the ground at -60 and restores the grass
        // and dirt.
        assertEquals(-60.0, p.location.y)
        assertEquals(Material.GRASS_BLOCK, type(3190, -61))
        assertEquals(Material.DIRT, type(3192, -62))
    }

    @Test
    fun slowcookerSlowsTheFurnaceTheTargetUsesUntilTurnedOff() {
        Server.join("WdCooker", 3210)
        val furnace = "3211 -60 0"
        Server.run("setblock $furnace FURNACE", "give WdCooker BEEF 2", "give WdCooker COAL", "rb slowcooker WdCooker")
        // In the furnace view, raw slot 30 is hotbar slot 0 (beef) and slot 0 is the input; slot
        // 31 is hotbar slot 1 (coal) and slot 1 is the fuel.
        val out = Server.run("WdCooker open $furnace", "WdCooker slot 30", "WdCooker slot 0", "WdCooker slot 31",
            "WdCooker slot 1", "WdCooker close", "WdCooker smelt $furnace")
        // The smelt report gives the cook time the troll set for this furnace.
        assertTrue(out.contains("cooks BEEF for 1728000 ticks"), out)
        Server.run("rb slowcooker WdCooker")
        // After the troll is off, the furnace is back to a total cook time of 200 ticks.
        assertEquals(200, (Server.world.getBlockAt(3211, -60, 0).state as Furnace).cookTimeTotal)
    }

    @Test
    fun slowundoRevertsOneChangePerIntervalAndWithholdsTheLoot() {
        val p = Server.join("WdUndo", 3230)
        // An interval of 0 is rejected with the usage text.
        assertTrue(Server.run("rb slowundo WdUndo 0").contains("Usage: "))
        Server.run("give WdUndo STONE", "rb slowundo WdUndo 10", "WdUndo break 3231 -61 0", "WdUndo place 3232 -60 0")
        // The broken grass drops nothing while slowundo holds the loot.
        assertTrue(items(p).isEmpty())
        Server.run("tick 10")
        // After the first interval only the newest change, the placed stone, is undone.
        assertEquals(Material.AIR, type(3232, -60))
        assertEquals(Material.AIR, type(3231, -61))
        Server.run("tick 10")
        // After the second interval the broken grass comes back.
        assertEquals(Material.GRASS_BLOCK, type(3231, -61))
        Server.run("WdUndo break 3233 -61 0", "rb slowundo WdUndo", "tick 20")
        assertEquals(Material.AIR, type(3233, -61))
        // The break made just before turning off is not undone in the next 20 ticks; its withheld
        // drop is dropped next to the player.
        assertEquals(1, items(p).size, "the withheld drop is given back")
    }

    @Test
    fun snuffPutsOutTheTargetsLights() {
        val p = Server.join("WdSnuff", 3250)
        // A value of 1 is rejected with the usage text.
        assertTrue(Server.run("rb snuff WdSnuff 1").contains("Usage: "))
        // A torch is placed from slot 0 and a campfire from slot 1.
        Server.run("give WdSnuff TORCH 2", "give WdSnuff CAMPFIRE", "rb snuff WdSnuff 2", "WdSnuff place 3251 -60 0",
            "WdSnuff hold 1", "WdSnuff place 3252 -60 0")
        val out = Server.run("tick 41")
        assertTrue(out.contains("WdSnuff> sound block.fire.extinguish"), out)
        // After 41 ticks the torch is gone and an extinguish sound was played to the player.
        assertEquals(Material.AIR, type(3251, -60))
        // The campfire is kept but is no longer lit.
        assertFalse((Server.world.getBlockAt(3252, -60, 0).blockData as Lightable).isLit)
        Server.run("rb snuff WdSnuff", "WdSnuff hold 0", "WdSnuff place 3253 -60 0", "tick 41")
        // With the troll off, a torch placed next survives the same 41 ticks.
        assertEquals(Material.TORCH, type(3253, -60))
        assertFalse(Server.isOn("snuff", p))
    }

    @Test
    fun stormRainsOnlyForTheTargetAndHidesTheRealWeatherUntilOff() {
        Server.join("WdStorm", 3270)
        Server.join("WdStorm2", 3275)
        val on = Server.run("rb storm WdStorm", "tick 100")
        // The rain and the lightning are packets sent to the target only; the other player gets no
        // weather change.
        assertTrue(on.contains("WdStorm> packet CHANGE_GAME_STATE begin_raining") && !on.contains("WdStorm2> packet CHANGE"), on)
        assertTrue(on.contains("WdStorm> packet SPAWN_ENTITY") && on.contains("lightning_bolt"), on)
        try {
            // Real rain is started while the fake storm runs.
            val real = Server.capture { Server.world.setStorm(true) }
            assertTrue(real.contains("WdStorm2> packet CHANGE_GAME_STATE begin_raining"), real)
            // The real rain reaches the other player but is held back from the target.
            assertFalse(real.contains("WdStorm> packet CHANGE_GAME_STATE"), real)
            val off = Server.run("rb storm WdStorm")
            // Turning the storm off shows the target the real weather, which is now raining, so it
            // gets begin_raining and not end_raining.
            assertTrue(off.contains("WdStorm> packet CHANGE_GAME_STATE begin_raining") && !off.contains("end_raining"), off)
        } finally {
            // The real rain is stopped even if an assertion failed, so later tests start with
            // clear weather.
            Server.world.setStorm(false)
        }
    }
}
