/*
 * Tests the illusion trolls, which change only what certain clients are shown and not the real
 * world. The test server logs each packet, sound, chat line and block change a client receives as
 * a line starting with the player's name. The tests filter these lines with packets() and compare
 * the fields, checking who received the fake view and that turning a troll off resends the true
 * state. tickUntil() waits out trolls that fire at random times, and each test uses its own x
 * range so its players' packets do not mix with another test's.
 */
package sn.inpr.ragebaitinator.command.impl

import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class IllusionsTrollsTest {
    /** The packets of [type] that reached [name]'s client in [out], fields only. */
    private fun packets(out: String, name: String, type: String): List<String> =
        out.lines().filter { it.startsWith("$name> packet $type ") }.map { it.substringAfter("$type ") }

    /** Runs `tick 1` up to [max] times until a line contains [text]; returns that tick's output. */
    private fun tickUntil(text: String, max: Int): String {
        // The return inside repeat exits tickUntil itself, so the output of the first matching
        // tick is returned and ticking stops there.
        repeat(max) { Server.run("tick 1").let { if (it.contains(text)) return it } }
        // An empty result makes the caller's single() or isNotEmpty() check fail.
        return ""
    }

    @Test
    fun alienhandSwingsTheTargetsArmForEveryoneInTheWorld() {
        val p = Server.join("IllHand", 4000)
        Server.join("IllHandSeer", 4002)
        // 2 is rejected as an argument and prints usage.
        assertTrue(Server.run("rb alienhand IllHand 2").contains("Usage: &c/rb alienhand"))
        // Both the target and an onlooker get the target's own swing packets.
        val out = Server.run("rb alienhand IllHand 5", "tick 6", "rb alienhand IllHand")
        assertTrue(packets(out, "IllHand", "SWING_ANIMATION").contains("id=${p.entityId} main_hand whack 6"), out)
        assertTrue(packets(out, "IllHandSeer", "SWING_ANIMATION").contains("id=${p.entityId} main_hand whack 6"), out)
        // Once off, no swings follow in the next ten ticks.
        assertTrue(packets(Server.run("tick 10"), "IllHand", "SWING_ANIMATION").isEmpty())
    }

    @Test
    fun annoyPlaysVillagerSoundsToTheTargetOnly() {
        Server.join("IllAnnoyed", 4004)
        Server.join("IllCalm", 4006)
        // A name matching no online player is refused.
        assertTrue(Server.run("rb annoy IllNobody").contains("No online player matches"))
        val out = Server.run("rb annoy IllAnnoyed", "tick 1")
        assertTrue(out.contains("IllAnnoyed &7is now hearing voices"), out)
        // The villager sound plays at the target's position, only for the target.
        assertTrue(out.contains("IllAnnoyed> sound entity.villager.ambient at (4004.00, -60.00, 0.00) volume 1.0 pitch 1.0"), out)
        assertFalse(out.contains("IllCalm> sound"), out)
        // Once off, 400 ticks pass without any sound.
        val off = Server.run("rb annoy IllAnnoyed", "tick 400")
        assertTrue(off.contains("voices of the villagers have left &cIllAnnoyed") && !off.contains("IllAnnoyed> sound"), off)
    }

    @Test
    fun derpTurnsTheTargetsCameraAtTheInterval() {
        Server.join("IllDerp", 4008)
        // An interval of 0 prints usage.
        assertTrue(Server.run("rb derp IllDerp 0").contains("Usage: &c/rb derp"))
        val out = Server.run("rb derp IllDerp 0.1", "tick 4", "rb derp IllDerp")
        val turns = packets(out, "IllDerp", "PLAYER_ROTATION")
        assertEquals(2, turns.size, out) // 0.1 s = 2 ticks
        // Every random turn stays within yaw 0 to 360 and pitch -90 to 90.
        turns.map { Regex("yaw=(\\S+) pitch=(\\S+)").find(it)!!.destructured }.forEach { (yaw, pitch) ->
            assertTrue(yaw.toFloat() in 0f..360f && pitch.toFloat() in -90f..90f, "$yaw $pitch")
        }
        assertTrue(packets(Server.run("tick 10"), "IllDerp", "PLAYER_ROTATION").isEmpty())
    }

    @Test
    fun desertedHidesEveryoneElseFromTheTargetUntilToggledOff() {
        val p = Server.join("IllAlone", 4010)
        val other = Server.join("IllOther", 4012)
        var out = Server.run("rb deserted IllAlone")
        // The target gets one packet removing the other player's entity and one removing them from
        // the player list.
        assertTrue(packets(out, "IllAlone", "DESTROY_ENTITIES").single().contains("${other.entityId}"), out)
        assertTrue(packets(out, "IllAlone", "PLAYER_INFO_REMOVE").single().contains("${other.uniqueId}"), out)
        // Hidden players' chat never reaches the target, while the target's chat still reaches
        // them. A late joiner is hidden from the target but sees the target normally.
        out = Server.run("IllOther chat hello", "IllAlone chat hi", "join IllLate")
        assertFalse(out.contains("IllAlone> chat: <IllOther> hello"), out)
        assertTrue(out.contains("IllOther> chat: <IllAlone> hi"), out)
        assertFalse(out.contains("IllAlone> packet PLAYER_INFO_UPDATE") || out.contains("IllAlone> packet SPAWN_ENTITY"), out)
        assertTrue(out.contains("IllLate> packet SPAWN_ENTITY id=${p.entityId} player"), out)
        // Turning it off spawns the others again and lists them with their own skins.
        out = Server.run("rb deserted IllAlone")
        assertTrue(out.contains("IllAlone> packet SPAWN_ENTITY id=${other.entityId} player"), out)
        assertTrue(packets(out, "IllAlone", "PLAYER_INFO_UPDATE").any { "IllOther(skin IllOther)" in it }, out)
        Server.run("quit IllLate")
    }

    @Test
    fun doppelgangersShowsEveryoneInTheTargetsSkin() {
        Server.join("IllTwin", 4014)
        Server.join("IllFace", 4016)
        var out = Server.run("rb doppelgangers IllTwin")
        // The target sees the other player wearing the target's skin; the other player's client
        // gets nothing.
        assertTrue(packets(out, "IllTwin", "PLAYER_INFO_UPDATE").any { "IllFace(skin IllTwin)" in it }, out)
        assertFalse(out.contains("IllFace> packet"), out)
        // After a rejoin the disguise is sent to the target again, while the rejoiner's own client
        // still shows its real skin.
        out = Server.run("quit IllFace", "join IllFace")
        assertTrue(packets(out, "IllTwin", "PLAYER_INFO_UPDATE").any { "IllFace(skin IllTwin)" in it }, out)
        assertTrue(packets(out, "IllFace", "PLAYER_INFO_UPDATE").none { "IllFace(skin IllTwin)" in it }, out)
        // Turning it off resends everyone's real skin.
        out = Server.run("rb doppelgangers IllTwin")
        assertTrue(packets(out, "IllTwin", "PLAYER_INFO_UPDATE").any { "IllFace(skin IllFace)" in it }, out)
    }

    @Test
    fun foolsgoldShowsFakeDiamondOreInStoneToTheMinerOnly() {
        val p = Server.join("IllMiner", 4100)
        Server.join("IllMinerPal", 4100)
        Server.run("rb foolsgold IllMiner", "IllMiner turn -90 0") // facing east, along the stone layer
        // 15% of breaks: 100 breaks make a miss of every vein practically impossible (0.85^100)
        val out = Server.run(*Array(100) { "IllMiner break ${4100 + it} -63 0" })
        // Only the miner receives block changes. Each one shows diamond ore at the stone layer, y
        // -63.
        val fakes = out.lines().filter { it.startsWith("IllMiner> block change") }
        assertTrue(fakes.isNotEmpty() && fakes.all { it.endsWith("-> minecraft:diamond_ore") && " -63 " in it }, out)
        assertFalse(out.contains("IllMinerPal> block change"), out)
        // Splitting "IllMiner> block change x y z -> ..." on spaces puts the coordinates at
        // indices 3 to 5.
        val (x, y, z) = fakes[0].split(" ").subList(3, 6).map { it.toInt() }
        // The real block is still stone, or air if it was broken.
        assertTrue(p.world.getBlockAt(x, y, z).type in setOf(Material.STONE, Material.AIR))
        // Turning it off sends one restoring change per fake, each showing the real block.
        val restored = Server.run("rb foolsgold IllMiner").lines().filter { it.startsWith("IllMiner> block change") }
        assertEquals(fakes.size, restored.size)
        assertTrue(restored.all { it.endsWith("minecraft:stone") || it.endsWith("minecraft:air") }, restored.toString())
    }

    @Test
    fun hypochondriacShowsALowHealthBarAndRestoresTheRealOne() {
        val p = Server.join("IllPatient", 4020)
        Server.run("rb hypochondriac IllPatient")
        // The scare comes at a random time, so the test waits up to 400 ticks for the first fake
        // health packet.
        val scare = packets(tickUntil("IllPatient> packet UPDATE_HEALTH", 400), "IllPatient", "UPDATE_HEALTH").single()
        val shown = Regex("health=(\\S+) food=20").find(scare)!!.groupValues[1].toFloat()
        // The fake health shown is from 1 up to below 4, while the real health stays 20.
        assertTrue(shown >= 1f && shown < 4f, scare)
        assertEquals(20.0, p.health)
        // turned off during the scare: the real health is shown again
        val out = Server.run("rb hypochondriac IllPatient")
        // Exactly one packet carries the real values.
        assertEquals(listOf("health=20 food=20 saturation=5"), packets(out, "IllPatient", "UPDATE_HEALTH"), out)
    }

    @Test
    fun lostJittersTheCompassAndRestoresTheRealTarget() {
        val p = Server.join("IllLost", 4024)
        val out = Server.run("rb lost IllLost", "tick 2")
        // Each SPAWN_POSITION packet's fields are x, y and z.
        val spots = packets(out, "IllLost", "SPAWN_POSITION").map { s -> s.split(" ").map { it.toInt() } }
        assertEquals(2, spots.size, out)
        // One fake spot per tick, each within 10 blocks of the target on x and z, with y 0.
        assertTrue(spots.all { (x, y, z) -> x in 4014..4034 && y == 0 && z in -10..10 }, out)
        val c = p.compassTarget
        val after = Server.run("rb lost IllLost", "tick 3")
        // Turning it off sends a single packet with the real compass target.
        assertEquals(listOf("${c.blockX} ${c.blockY} ${c.blockZ}"), packets(after, "IllLost", "SPAWN_POSITION"), after)
    }

    @Test
    fun midasShowsAGoldTrailLocallyOrToEveryone() {
        val p = Server.join("IllMidas", 4030)
        Server.join("IllMidasSeer", 4032)
        // "maybe" is not accepted as an argument and prints usage.
        assertTrue(Server.run("rb midas IllMidas maybe").contains("Usage: &c/rb midas"))
        // Two moves within the same block give a single gold change, sent only to the mover; the
        // real ground stays grass.
        var out = Server.run("rb midas IllMidas", "IllMidas move 4031 -60 0", "IllMidas move 4031.5 -60 0")
        assertEquals(listOf("IllMidas> block change 4031 -61 0 -> minecraft:gold_block"), out.lines().filter { "block change" in it }, out)
        assertEquals(Material.GRASS_BLOCK, p.world.getBlockAt(4031, -61, 0).type)
        // Turning it off restores the trail for every client, including the onlooker.
        out = Server.run("rb midas IllMidas")
        assertTrue(out.contains("IllMidas> block change 4031 -61 0 -> minecraft:grass_block"), out)
        assertTrue(out.contains("IllMidasSeer> block change 4031 -61 0 -> minecraft:grass_block"), out)
        // With false, the onlooker also sees the gold trail.
        out = Server.run("rb midas IllMidas false", "IllMidas move 4033 -60 0", "rb midas IllMidas")
        assertTrue(out.contains("IllMidasSeer> block change 4033 -61 0 -> minecraft:gold_block"), out)
    }

    @Test
    fun mobmaskShowsEveryMobAsTheChosenTypeToTheTargetOnly() {
        Server.join("IllMasked", 4040)
        Server.join("IllUnmasked", 4042)
        val world = Server.world
        val zombie = world.spawnEntity(org.bukkit.Location(world, 4045.0, -60.0, 0.0), EntityType.ZOMBIE)
        // A misspelled name and "player" are both refused.
        assertTrue(Server.run("rb mobmask IllMasked zombi").contains("'zombi' is not a valid mob."))
        assertTrue(Server.run("rb mobmask IllMasked player").contains("'player' is not a valid mob."))
        // A namespaced, mixed-case name is accepted, and existing mobs are respawned as creepers
        // for the masked player only.
        var out = Server.run("rb mobmask IllMasked Minecraft:Creeper")
        assertTrue(out.contains("IllMasked> packet SPAWN_ENTITY id=${zombie.entityId} creeper"), out)
        assertFalse(out.contains("IllUnmasked> packet SPAWN_ENTITY"), out)
        // Mobs spawned while the mask is on look like creepers to the masked player but appear as
        // they are to others.
        out = Server.run("summon SKELETON 4046 -60 0")
        val skeleton = world.entities.first { it.type == EntityType.SKELETON && it.location.x == 4046.0 }
        assertTrue(out.contains("IllMasked> packet SPAWN_ENTITY id=${skeleton.entityId} creeper"), out)
        assertTrue(out.contains("IllUnmasked> packet SPAWN_ENTITY id=${skeleton.entityId} skeleton"), out)
        Server.run("rb mobmask IllUnmasked creeper") // another masked player must not keep the first one's mask
        out = Server.run("rb mobmask IllMasked creeper") // any type turns it off
        // Every masked mob is respawned as its real type.
        assertTrue(out.contains("IllMasked> packet SPAWN_ENTITY id=${zombie.entityId} zombie"), out)
        assertTrue(out.contains("IllMasked> packet SPAWN_ENTITY id=${skeleton.entityId} skeleton"), out)
        Server.run("rb mobmask IllUnmasked creeper")
        zombie.remove(); skeleton.remove()
    }

    @Test
    fun narcolepsyLaysTheTargetDownAndHoldsItUntilHurt() {
        val p = Server.join("IllSleepy", 4060)
        Server.join("IllWatcher", 4062)
        Server.run("rb narcolepsy IllSleepy")
        // Waits up to 901 ticks for onlookers to see the target lying down, with the bed position
        // at the target's own block.
        val asleep = tickUntil("IllWatcher> packet ENTITY_METADATA id=${p.entityId} [6:SLEEPING, 14:4060 -60 0]", 901)
        assertTrue(asleep.isNotEmpty())
        // A move while asleep is refused, so x stays 4060.
        Server.run("IllSleepy move 4061 -60 0")
        assertEquals(4060.0, p.location.x)
        // Damage wakes the target: onlookers get standing metadata and a wake-up animation.
        val out = Server.run("IllSleepy hurt CUSTOM 1")
        assertTrue(out.contains("IllWatcher> packet ENTITY_METADATA id=${p.entityId} [6:STANDING, 14:none]"), out)
        assertTrue(out.contains("IllWatcher> packet ENTITY_ANIMATION id=${p.entityId} wake_up"), out)
        // Once awake the move works; the final command turns the troll off.
        Server.run("IllSleepy move 4061 -60 0", "rb narcolepsy IllSleepy")
        assertEquals(4061.0, p.location.x)
    }

    @Test
    fun pumpkinheadShowsAPumpkinInsteadOfTheRealHelmet() {
        val p = Server.join("IllPumpkin", 4070)
        Server.join("IllPumpkinSeer", 4072)
        // The real helmet is iron; only the view of it changes.
        p.inventory.helmet = ItemStack(Material.IRON_HELMET)
        // The target's own helmet slot (39) and the onlooker's view of the equipment both show a
        // carved pumpkin.
        var out = Server.run("rb pumpkinhead IllPumpkin")
        assertTrue(out.contains("IllPumpkin> packet SET_PLAYER_INVENTORY slot=39 carved_pumpkin"), out)
        assertTrue(out.contains("IllPumpkinSeer> packet ENTITY_EQUIPMENT id=${p.entityId} helmet=carved_pumpkin"), out)
        out = Server.run("IllPumpkin slot 5", "give IllPumpkin STONE") // taking the helmet off is refused
        // The iron helmet stays on.
        assertEquals(Material.IRON_HELMET, p.inventory.helmet?.type)
        // The target's window is resent with the pumpkin back in slot 5.
        assertTrue(out.contains("IllPumpkin> packet WINDOW_ITEMS window=0 5:carved_pumpkin"), out)
        val seen = packets(out, "IllPumpkinSeer", "ENTITY_EQUIPMENT").single()
        // The onlooker's single update, sent for the new item in hand, keeps the pumpkin and never
        // shows the iron helmet.
        assertTrue("main_hand=stone" in seen && "helmet=carved_pumpkin" in seen && "iron" !in seen, seen)
        out = Server.run("rb pumpkinhead IllPumpkin")
        // Turning it off resends the real iron helmet to both clients.
        assertTrue(out.contains("IllPumpkin> packet SET_PLAYER_INVENTORY slot=39 iron_helmet"), out)
        assertTrue(out.contains("IllPumpkinSeer> packet ENTITY_EQUIPMENT id=${p.entityId} helmet=iron_helmet"), out)
    }

    @Test
    fun quakeFlickersTheFieldOfViewAndRestoresIt() {
        Server.join("IllQuake", 4080)
        val out = Server.run("rb quake IllQuake", "tick 4", "rb quake IllQuake")
        // Four ticks give four field-of-view packets, each 0 or with a size between 0.8 and 1.
        val fovs = packets(out, "IllQuake", "PLAYER_ABILITIES").map { it.substringAfter("fov=").toFloat() }
        assertEquals(4, fovs.size, out)
        assertTrue(fovs.all { it == 0f || kotlin.math.abs(it) in 0.8f..1f }, fovs.toString())
        // The only packet in the next three ticks carries fov 0.1.
        assertEquals(listOf(0.1f), packets(Server.run("tick 3"), "IllQuake", "PLAYER_ABILITIES").map { it.substringAfter("fov=").toFloat() })
    }

    @Test
    fun anOperatorTargetIsImmuneAndTogglesDropOnQuit() {
        Server.join("IllOp", 4090)
        // An operator target is refused as immune and gets no fake compass packets.
        var out = Server.run("op IllOp", "rb lost IllOp", "tick 2", "deop IllOp")
        assertTrue(out.contains("IllOp is immune to lost!"), out)
        assertFalse(out.contains("IllOp> packet SPAWN_POSITION"), out)
        // The troll is turned on after deop, then the target quits and rejoins; no rotations
        // follow, so the troll did not survive the quit.
        Server.run("rb derp IllOp 0.1", "quit IllOp", "join IllOp")
        assertTrue(packets(Server.run("tick 4"), "IllOp", "PLAYER_ROTATION").isEmpty())
    }
}
