/*
 * Makes a targeted player's compass point somewhere random by sending a spawn-position packet
 * every tick. Each packet targets a spot up to 10 blocks away from the player's current x and z.
 * The server-side compass target is never changed, so only the client sees the fake positions. On
 * removal, onRemovePlayer sends the real compass target one tick later.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.util.Vector3i
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnPosition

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
    name = "lost",
    description = "Makes a player's compass spaz out.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.COMPASS,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class Lost : BaseToggleTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The timer runs from tick 0 every tick, so the needle jumps twenty times a second. For
        // example, at x 100.4 with an offset of -7.3, the target x becomes 93 after toInt
        // truncation. y stays 0 because the needle follows only the horizontal position.
        setTaskTimer(target, {
            target.sendPacket(
                WrapperPlayServerSpawnPosition(
                    Vector3i(
                        (target.location.x + MathUtil.random(-10.0, 10.0)).toInt(),
                        0,
                        (target.location.z + MathUtil.random(-10.0, 10.0)).toInt()
                    )
                )
            )
        }, 0L, 1L)

        return placeholdersOr("init", "%prefix% %c2%An unknown force is now interfering with %c1%%player%%c2%'s compass", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s compass is now back to normal", target)

    // Restore the player's real compass target on the client
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        Main.runTaskLater({
            // The real compass target is truncated to whole block coordinates before the restoring
            // packet is sent.
            val position = player.compassTarget.toVector().run { Vector3i(x.toInt(), y.toInt(), z.toInt()) }
            player.sendPacket(WrapperPlayServerSpawnPosition(position))
        }, 1L)
    }
}
