package sn.inpr.ragebaitinator.utility

import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent

object PlayerUtil {
    /**
     * A right click with a firework rocket while gliding, which boosts the glide.
     */
    fun isFireworkBoost(event: PlayerInteractEvent): Boolean =
        event.player.isGliding &&
            (event.action == Action.RIGHT_CLICK_AIR || event.action == Action.RIGHT_CLICK_BLOCK) &&
            event.item?.type == Material.FIREWORK_ROCKET

    /**
     * Whether the player is more than -[offset] blocks below the bottom of their world, or below
     * it at all for an offset of 0.
     */
    fun inVoid(player: Player, offset: Double): Boolean = player.location.y < player.world.minHeight + offset
}
