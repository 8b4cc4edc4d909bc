/*
 * Makes a player's field of view flicker by sending them a player-abilities packet every tick with
 * a random FOV modifier. abilities copies the player's current invulnerable, flying, flight and
 * creative flags, so only the FOV value changes. The repeating task is registered with
 * setTaskTimer in init. On removal, a packet sent one tick later restores the modifier derived
 * from walk speed.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerAbilities

import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "quake",
    description = "Constantly changes the player's FOV.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.SPYGLASS,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Quake : BaseToggleTroll() {

    fun abilities(target: RbPlayer, fovModifier: Float): WrapperPlayServerPlayerAbilities {
        return WrapperPlayServerPlayerAbilities(
            target.isInvulnerable,
            target.isFlying,
            target.allowFlight,
            target.gameMode === GameMode.CREATIVE,
            target.flySpeed / 2f,
            fovModifier
        )
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Starts with no delay and repeats every tick.
        setTaskTimer(target, {
            // Magnitude between 0.8 and 1, then given a random sign.
            val rand = MathUtil.random(0.8f, 1f)
            val signed = if (MathUtil.randomBool()) -rand else rand
            // About half the ticks send 0; the rest send ±0.8 to 1, so successive ticks might go
            // 0, -0.9, 0.85.
            val change = if (MathUtil.randomBool()) 0f else signed
            target.sendPacket(abilities(target, change))
        }, 0L, 1L)
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player%%c2%'s field of view is now shaking",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player%%c2%'s field of view is now stable",
            target
        )
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Restore the regular FOV one tick later, after the shaking task has stopped
        Main.runTaskLater({
            // With the default Bukkit walk speed of 0.2, this sends 0.1, the normal FOV modifier.
            player.sendPacket(abilities(player, player.walkSpeed / 2f))
        }, 1L)
    }
}
