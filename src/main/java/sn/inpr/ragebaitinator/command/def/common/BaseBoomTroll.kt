package sn.inpr.ragebaitinator.command.def.common

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Event
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.LocationUtil

/**
 * A toggle that makes an action of its players explode, once or (persistent) every time.
 */
abstract class BaseBoomTroll : BaseToggleTroll() {
    /**
     * Records the choices as the flags "persistent" and "destructive".
     */
    fun addBoomFlags(target: RbPlayer, persistent: Boolean, destructive: Boolean) {
        if (persistent) addFlag(target, "persistent")
        if (destructive) addFlag(target, "destructive")
    }

    /**
     * If [player] is active, explodes at [location] (breaking blocks only if destructive) and
     * removes the player unless persistent.
     *
     * @param affectsHeldItem the action would use up what the player holds (food eaten, block
     * placed, rocket fired...), so the event is cancelled and the blast takes its place; otherwise
     * (breaking, opening, dropping, hitting) the action goes ahead.
     */
    fun kaboom(event: Event, player: RbPlayer, location: Location, affectsHeldItem: Boolean = true) {
        if (!hasPlayer(player)) return
        if (affectsHeldItem) cancelIf(event, true)

        if (hasFlag(player, "destructive"))
            location.world?.createExplosion(location, POWER, false, true)
        else
            LocationUtil.createSafeExplosion(location, POWER)

        if (!hasFlag(player, "persistent")) removePlayer(player)
    }

    fun kaboom(event: Event, player: Player, location: Location, affectsHeldItem: Boolean = true) =
        kaboom(event, player.rb, location, affectsHeldItem)

    private companion object {
        /** As strong as TNT. */
        const val POWER = 4f
    }
}
