/*
 * Drops an anvil 12 blocks above a target player, holds that player in place while it falls, and
 * kills them when it lands or a scheduled fallback fires. The anvils map links each falling entity
 * to its victim, so a player can have only one anvil at a time. init adds entries, thwomp removes
 * them, and the move listener and conditions read them.
 */
package sn.inpr.ragebaitinator.command.impl.troll

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.FallingBlock
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.material.MaterialData

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Conditions
import sn.inpr.ragebaitinator.listeners.EntityChangeBlockSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb
import sn.inpr.ragebaitinator.utility.LocationUtil

@CommandInfo(
    name = "anvil",
    description = "X marks the spot.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.ANVIL
)
class Anvil : BaseTroll(), PlayerMoveSubscriber, EntityChangeBlockSubscriber {
    /**
     * Maps each live falling anvil to the player it targets; an entry exists only between init and
     * the first thwomp call for that anvil.
     */
    private val anvils = mutableMapOf<FallingBlock, RbPlayer>()


    // Whether a solid block lies in the 12 blocks above the target
    fun pathObstructed(target: RbPlayer): Boolean {
        // Off the main thread, an unloaded chunk is reported as obstructed instead of having its
        // blocks read.
        if (!Bukkit.isPrimaryThread() && !target.getLocation().chunk.isLoaded) return true
        val anvilLocation = target.getLocation().clone().add(0.0, 12.0, 0.0)
        val startY = anvilLocation.y
        val endY = startY - 12
        // Each pass tests the probe's block before moving it down to height i, so the probe walks
        // from 12 above the player toward the player's own height and stops at the first solid
        // block.
        for (i in startY.toInt() downTo endY.toInt()) {
            if (anvilLocation.block.type.isSolid) return true
            anvilLocation.y = i.toDouble()
        }
        return false
    }

    override fun conditions(target: RbPlayer): Conditions = Conditions(target)
        .notDead()
        .notInVoid()
        .condition("An anvil must not already be falling on this player.", "anvilExists",
            !anvils.containsValue(target)
        )
        .condition(
            "The anvil's path must not be obstructed.",
            "pathObstructed",
            !pathObstructed(target)
        )

    fun thwomp(anvil: FallingBlock) {
        // Removing the entry first means thwomp acts once per anvil: whichever of the landing
        // event or the timer arrives second finds no entry and returns.
        val player = anvils.remove(anvil) ?: return
        anvil.location.world?.playSound(anvil.location, Sound.BLOCK_ANVIL_LAND, 1f, 1f)
        player.damage((Float.MAX_VALUE / 2).toDouble(), anvil)
        anvil.remove()
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val anvilLocation = LocationUtil
            .blockify(target.getLocation().clone().add(0.0, 12.0, 0.0), true)
        val anvil = target.getWorld().getBlockAt(anvilLocation)
            .world
            .spawnFallingBlock(anvilLocation, MaterialData(Material.ANVIL))
        target.teleport(target.getLocation())
        anvils[anvil] = target
        // Fallback so the victim is still hit if no block change event arrives for this anvil.
        Main.runTaskLater({ thwomp(anvil) }, 25)

        return placeholdersOr(
            "init",
            "%prefix% %c2%Dropped an anvil on %c1%%player%",
            target
        )
    }

    override fun onPlayerMove(event: PlayerMoveEvent) {
        // Only moves that change position are cancelled; a head turn, or a move with no
        // destination, has distance 0 and goes through.
        event.cancelIf(
            event.player.getRb()
                .let { anvils.containsValue(it) }
                    && (event.from.distance(event.to ?: event.from) > 0)
        )
    }

    override fun onEntityChangeBlock(event: EntityChangeBlockEvent) {
        val anvil = event.entity as? FallingBlock ?: return
        thwomp(anvil)
    }

    override fun onDisable() {
        anvils.keys.forEach(Entity::remove)
        anvils.clear()
    }
}
