/*
 * Tests the inventory and item trolls against the in-process test server. Each test joins a player
 * with Server.join and drives console commands and scripted player actions through Server.run. It
 * then reads the Bukkit player, its inventory or the entities nearby. Every test turns its troll
 * back off with a second identical "rb" call, so later tests on the same server find it off. Each
 * test uses its own player name and its own number for Server.join, so players and spawned
 * entities from different tests stay apart.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.entity.Silverfish
import org.bukkit.entity.Villager
import org.bukkit.persistence.PersistentDataType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class InventoryTrollsTest {
    /**
     * Searches a box r wide on both horizontal axes and 4 high around the player. The default of 8
     * catches thrown items and fish; tests pass 3.0 to look only right beside the player.
     */
    private fun near(p: Player, r: Double = 8.0) = p.world.getNearbyEntities(p.location, r, 4.0, r)

    @Test
    fun badlootCatchesSilverfishAimedAtThePlayer() {
        val p = Server.join("InvFisher", 5000)
        // With badloot on, the catch is replaced: the output carries the "extremely unlucky"
        // message instead of a fish item.
        val out = Server.run("give InvFisher FISHING_ROD", "rb badloot InvFisher", "InvFisher fish")
        assertTrue(out.contains("extremely unlucky"), out)
        val fish = near(p).filterIsInstance<Silverfish>()
        // One or two silverfish are accepted, so a run that spawns either count passes.
        assertTrue(fish.size in 1..2, "silverfish: ${fish.size}")
        // Every silverfish must already be aimed at the player and moving upward, i.e. launched at
        // them out of the water.
        assertTrue(fish.all { it.target == p && it.velocity.y > 0 })
        assertTrue(near(p).none { it is Item && it.itemStack.type == Material.COD })
        // The silverfish are removed so the cod check after the troll is off finds only the new
        // catch.
        fish.forEach { it.remove() }
        // The second call turns badloot off, so the next cast yields an ordinary cod item.
        Server.run("rb badloot InvFisher", "InvFisher fish")
        assertTrue(near(p).any { it is Item && it.itemStack.type == Material.COD })
    }

    @Test
    fun butterfingersThrowsTheHeldItemOnAHitAndRefusesAChanceAboveOne() {
        val p = Server.join("InvGreasy", 5040)
        Server.join("InvGreasyVic", 5041)
        // A chance of 1.5 is rejected with the usage text, so the chance is capped at 1.
        assertTrue(Server.run("rb butterfingers InvGreasy 1.5").contains("Usage"))
        // At chance 1 every hit drops the held item, and the tick lets the dropped item exist in
        // the world.
        Server.run("give InvGreasy DIAMOND_SWORD", "rb butterfingers InvGreasy 1", "InvGreasy attack InvGreasyVic", "tick 1")
        assertTrue(p.inventory.itemInMainHand.type.isAir)
        val thrown = near(p).filterIsInstance<Item>().single { it.itemStack.type == Material.DIAMOND_SWORD }
        // A range is checked rather than one value because the pickup delay counts down while
        // ticks run after the throw.
        assertTrue(thrown.pickupDelay in 35..40, "pickup delay ${thrown.pickupDelay}")
        Server.run("rb butterfingers InvGreasy")
    }

    @Test
    fun fragileMultipliesWearAndZeroBreaksTheItem() {
        val p = Server.join("InvFragile", 5080)
        // Three points of wear on the pickaxe are multiplied by the default setting.
        Server.run("give InvFragile DIAMOND_PICKAXE", "rb fragile InvFragile", "InvFragile wear 3")
        val key = NamespacedKey.minecraft("damage")
        // The damage is read from the item's persistent data under the minecraft:damage key: 3
        // points of wear became 30, a factor of ten.
        assertEquals(30, p.inventory.itemInMainHand.itemMeta!!.persistentDataContainer.get(key, PersistentDataType.INTEGER))
        // Off and then on again with 0 as the multiplier, any wear destroys the item outright.
        val out = Server.run("rb fragile InvFragile", "rb fragile InvFragile 0", "InvFragile wear")
        assertTrue(out.contains("break instantly"), out)
        assertTrue(p.inventory.itemInMainHand.type.isAir)
        Server.run("rb fragile InvFragile")
    }

    @Test
    fun lockhotbarBlocksSlotChangesAndHandSwapsUntilOff() {
        val p = Server.join("InvLocked", 5120)
        // The swap would move the stone into the off hand; with the hotbar locked it stays in the
        // main hand.
        Server.run("give InvLocked STONE", "rb lockhotbar InvLocked", "InvLocked hold 3", "InvLocked swap")
        // The slot stays at 0 even though slot 3 was asked for.
        assertEquals(0, p.inventory.heldItemSlot)
        assertEquals(Material.STONE, p.inventory.itemInMainHand.type)
        Server.run("rb lockhotbar InvLocked", "InvLocked hold 3")
        assertEquals(3, p.inventory.heldItemSlot)
    }

    @Test
    fun lockinvBlocksClicksInTheOwnInventory() {
        val p = Server.join("InvNoTouch", 5160)
        Server.run("give InvNoTouch STONE", "rb lockinv InvNoTouch", "InvNoTouch slot 36", "InvNoTouch slot 20")
        assertEquals(Material.STONE, p.inventory.getItem(0)?.type)
        assertEquals(null, p.inventory.getItem(20))
        Server.run("rb lockinv InvNoTouch", "InvNoTouch slot 36", "InvNoTouch slot 20")
        assertEquals(Material.STONE, p.inventory.getItem(20)?.type)
    }

    @Test
    fun nopickupLeavesTheItemOnTheGround() {
        val p = Server.join("InvNoPick", 5200)
        // Two stones are given and one is dropped, so a successful pickup would bring the stack
        // back to 2.
        Server.run("give InvNoPick STONE 2", "rb nopickup InvNoPick", "InvNoPick drop", "InvNoPick pickup")
        assertEquals(1, p.inventory.getItem(0)?.amount)
        // The dropped stone must still lie within 3 blocks.
        assertTrue(near(p, 3.0).any { it is Item && it.itemStack.type == Material.STONE })
        Server.run("rb nopickup InvNoPick", "InvNoPick pickup")
        assertEquals(2, p.inventory.getItem(0)?.amount)
    }

    @Test
    fun nototemLetsTheHolderDie() {
        val p = Server.join("InvNoTotem", 5240)
        // With nototem on, death goes through although a totem is held.
        Server.run("give InvNoTotem TOTEM_OF_UNDYING", "rb nototem InvNoTotem", "InvNoTotem die")
        assertTrue(p.isDead)
        // After respawning, the troll is turned off and a fresh totem is given, so the same death
        // is now saved by the totem.
        Server.run("InvNoTotem respawn", "rb nototem InvNoTotem", "give InvNoTotem TOTEM_OF_UNDYING", "InvNoTotem die")
        assertFalse(p.isDead)
        // The totem leaves the player alive on 1.0 health.
        assertEquals(1.0, p.health)
    }

    @Test
    fun randompotionSwapsTheDrinkForARandomEffectAndSparesOthersInASplash() {
        val p = Server.join("InvPotion", 5280)
        Server.join("InvPotionB", 5281)
        // The player is hurt by 2 first, down to 18, so both a heal and a harm from the random
        // effect change the health.
        Server.run("InvPotion hurt CUSTOM 2", "give InvPotion POTION", "rb randompotion InvPotion", "InvPotion drink")
        assertEquals(Material.GLASS_BOTTLE, p.inventory.itemInMainHand.type)
        // Some effect, or an instant one: health healed (18 -> 20) or harmed (18 -> 12).
        assertTrue(p.activePotionEffects.isNotEmpty() || p.health != 18.0)
        // After the drink, slot 0 holds the glass bottle, so the splash potion lands in slot 1,
        // which is then held.
        Server.run("InvPotion hold 1", "give InvPotion SPLASH_POTION")
        val out = Server.run("InvPotion hold 1", "InvPotion splash")
        // The trailing space in "reaches InvPotion " keeps it from matching "reaches InvPotionB":
        // the second player is reached, the thrower is not.
        assertTrue(out.contains("reaches InvPotionB") && !out.contains("reaches InvPotion "), out)
        Server.run("rb randompotion InvPotion")
    }

    @Test
    fun scalperRaisesEveryVillagerPriceByTheMarkup() {
        val p = Server.join("InvScalped", 5320)
        Server.run("summon VILLAGER 5322 -60 0")
        // The villager is summoned 2 blocks from the player, so a 3-block search finds it.
        val villager = near(p, 3.0).filterIsInstance<Villager>().first()
        // A markup of 100 is rejected with the usage text.
        assertTrue(Server.run("rb scalper InvScalped 100").contains("Usage"))
        Server.run("rb scalper InvScalped 10", "InvScalped open ${villager.entityId}")
        var out = Server.run("show InvScalped")
        // With markup 10, each first price rises by 10: 32 sticks become 42 and 1 emerald becomes
        // 11.
        assertTrue(out.contains("trades: [42 STICK for EMERALD x1, 11 EMERALD for BREAD x6]"), out)
        // Closing the window puts the villager's prices back for everyone.
        Server.run("InvScalped close", "rb scalper InvScalped", "InvScalped open ${villager.entityId}")
        out = Server.run("show InvScalped", "InvScalped close")
        assertTrue(out.contains("trades: [32 STICK for EMERALD x1, 1 EMERALD for BREAD x6]"), out)
        villager.remove()
    }

    @Test
    fun wanderhandNeverMovesAtChanceZeroAndSoonMovesAtChanceOne() {
        val p = Server.join("InvWander", 5360)
        Server.run("rb wanderhand InvWander 0", "InvWander hold 1", "tick 1")
        assertEquals(1, p.inventory.heldItemSlot)
        // The troll is turned off and then on again with chance 1.
        Server.run("rb wanderhand InvWander", "rb wanderhand InvWander 1")
        // Each change goes wrong unless the random slot is the one asked for (1 in 9 at worst).
        val wandered = (1..30).any { i ->
            val asked = (p.inventory.heldItemSlot + 1) % 9
            Server.run("InvWander hold $asked", "tick 1")
            // The block returns true, which stops any(), as soon as the held slot is not the one
            // asked for. Thirty tries at worst 1 in 9 each make an all-miss run vanishingly
            // unlikely.
            p.inventory.heldItemSlot != asked
        }
        assertTrue(wandered)
        Server.run("rb wanderhand InvWander")
    }
}
