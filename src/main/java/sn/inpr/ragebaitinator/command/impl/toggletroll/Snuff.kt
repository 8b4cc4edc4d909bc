/*
 * Puts out torches, candles and campfires that a targeted player places, after a random delay.
 * init stores the chosen maximum under the player's "seconds" field. The place listener reads that
 * value and schedules snuff. snuff breaks torches or switches other lights to unlit, then plays
 * smoke and an extinguish sound.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.data.Lightable
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockPlaceEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.BlockPlaceSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    "snuff", "Torches have to go out eventually!", CommandInfo.Category.WORLD, Material.TORCH,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Snuff: BaseToggleTroll(), BlockPlaceSubscriber {
    private val seconds: Param<Int> = param<Int>("Seconds", "The longest a light lasts. It goes out after somewhere between one second and this (min 2, max 300).", default = 8, range = 2..300)

    override val syntax: List<Parameter<*>> = withTarget(seconds)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "seconds", args[seconds])
        return placeholdersOr("init", "%prefix% %c1%%player%'s %c2%lights will now go out", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player%'s %c2%lights will stay on again", target)
    }

    /**
     * Matches plain torches and every type whose name ends in _TORCH, such as wall, soul and
     * redstone torches.
     */
    private fun isTorch(type: Material): Boolean = type == Material.TORCH || type.name.endsWith("_TORCH")

    /**
     * The name suffix covers the plain candle and the colored candles.
     */
    private fun isCandle(type: Material): Boolean = type.name.endsWith("CANDLE")

    /**
     * Covers both CAMPFIRE and SOUL_CAMPFIRE.
     */
    private fun isCampfire(type: Material): Boolean = type.name.endsWith("CAMPFIRE")

    override fun onBlockPlace(event: BlockPlaceEvent) {
        if (event.isCancelled) return
        val player = event.player
        if (!hasPlayer(player)) return

        val block = event.blockPlaced
        val type = block.type
        if (!(isTorch(type) || isCandle(type) || isCampfire(type))) return // only light sources are snuffed

        // Falls back to the default of 8 when the field is missing.
        val limit = (rawField(player.getRb(), "seconds") as Int?) ?: 8 // longest the light stays lit, in seconds
        // The delay is in ticks: with a limit of 8 seconds it is drawn from the range 20 to 160
        // ticks.
        Main.runTaskLater({ snuff(block, type) }, MathUtil.random(20L, limit * 20L)) // between a second and the limit
    }

    // goes out only when the chunk is loaded and it's still the light it was placed as
    private fun snuff(block: org.bukkit.block.Block, type: Material) {
        val world = block.world
        if (!world.isChunkLoaded(block.x shr 4, block.z shr 4) || block.type != type) return

        if (isTorch(type)) {
            // Torches have no lit state, so they are broken and drop as items instead of being
            // switched off.
            block.breakNaturally()
        } else {
            val meta = block.blockData as? Lightable ?: return
            // A candle or campfire that is already unlit returns here, so no smoke or sound plays.
            if (!meta.isLit) return
            meta.isLit = false
            block.blockData = meta
        }

        val center = block.location.add(0.5, 0.5, 0.5)
        world.spawnParticle(Particle.SMOKE, center, 8, 0.15, 0.15, 0.15, 0.02)
        world.playSound(center, Sound.BLOCK_FIRE_EXTINGUISH, 0.6f, 1f)
    }
}
