package sn.inpr.ragebaitinator.command.def.common

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.entity.Player
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * A toggle that turns a block its players break or place into lava, once or (persistent) every
 * time.
 */
abstract class BaseLavaTroll : BaseToggleTroll() {
    fun addPersistentFlag(target: RbPlayer, persistent: Boolean) {
        if (persistent) addFlag(target, "persistent")
    }

    /**
     * If [player] is active, turns [block] into lava on the next tick (after the server has
     * finished the break or place) and removes the player unless persistent.
     */
    fun lavafy(player: Player, block: Block) {
        if (!hasPlayer(player)) return
        Main.runTask { block.type = Material.LAVA }
        if (!hasFlag(player, "persistent")) removePlayer(player)
    }
}
