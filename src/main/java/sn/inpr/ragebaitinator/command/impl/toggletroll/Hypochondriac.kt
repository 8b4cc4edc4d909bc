/*
 * Makes the target's health bar briefly show a low value while their real health stays the same.
 * init starts a loop that reschedules itself. scheduleScare waits a random delay. Then scare sends
 * an update-health packet with a fake health between 1 and 4 and sets the "scared" flag. A
 * follow-up task clears the flag, resends the real health and schedules the next scare. The flag
 * marks that the client is showing a fake value, so only the code that succeeds in removing it
 * restores the bar.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerUpdateHealth
import org.bukkit.Material
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "hypochondriac",
    description = "It's probably nothing. Every so often, a player's health bar says they're about to die.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.REDSTONE,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Hypochondriac : BaseToggleTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        scheduleScare(target)
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now think they're dying every once in a while",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%has a clean bill of health",
            target
        )
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // On logout no health packet is sent. On other removals, such as death, the real value is
        // resent only if a fake was still showing.
        if (removeFlag(player, "scared") && reason != RemoveReason.LOGOUT)
            showRealHealth(player)
    }

    private fun scheduleScare(player: RbPlayer) {
        setTask(player, { scare(player) }, MathUtil.random(100L, 400L))
    }

    // Sends a fake low health value for a short while, then restores the real one
    private fun scare(player: RbPlayer) {
        // A dead player, or one already at 4 health or less, gets no fake value; the loop just
        // waits for its next turn.
        if (player.isDead || player.health <= 4.0) {
            scheduleScare(player)
            return
        }
        addFlag(player, "scared")
        player.sendPacket(WrapperPlayServerUpdateHealth(
            MathUtil.random(1f, 4f),
            player.foodLevel,
            player.saturation
        ))
        setTask(player, {
            // The real health is restored only while the flag is still set, so a removal that
            // already restored the bar is not repeated.
            if (removeFlag(player, "scared"))
                showRealHealth(player)
            scheduleScare(player)
        }, MathUtil.random(30L, 80L))
    }

    private fun showRealHealth(player: RbPlayer) {
        if (!player.isDead) {
            player.sendPacket(WrapperPlayServerUpdateHealth(
                player.health.toFloat(),
                player.foodLevel,
                player.saturation
            ))
        }
    }
}
