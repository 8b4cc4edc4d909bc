/*
 * Shifts a player's personal clock every tick by a fixed number of ticks, backwards for positive
 * speed and forwards for negative. The player's original time offset and the running offset are
 * kept in an immutable entry stored on the player. Each tick reads that entry, computes the next
 * offset and writes a new entry back. When the player is removed, the entry is taken and the
 * original time is restored.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.math.absoluteValue

import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "rewind",
    description = "Rewinds a player's time (specify a negative speed to move it forward)",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.RECOVERY_COMPASS,
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class Rewind : BaseToggleTroll() {
    /**
     * `originalTime` is the offset to restore on removal, and `currentTime` is the offset applied
     * on the last tick.
     */
    data class RewindEntry(val originalTime: Long, val currentTime: Long, val speed: Int)

    /**
     * Defaults to 15 and accepts -1500 to 1500.
     */
    private val speed = Param<Int>(
        Int::class,
        "Speed",
        "The amount to decrease the player's time by every tick.",
        true,
        emptyList(),
        false,
        emptyList(),
        15,
        -1500..1500,
        null,
    )

    override val syntax: List<Parameter<*>> = withTarget(speed)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val originalOffset = target.playerTimeOffset
        val speed = args[this.speed].toInt()

        /**
         * Both times start at the player's current offset, so the first tick begins from where
         * they already are.
         */
        setField(target, "entry", RewindEntry(originalOffset, originalOffset, speed))

        setTaskTimer(target, {
            // If `onRemovePlayer` has already taken the entry, the tick does nothing.
            val entry = rawField(target, "entry") as RewindEntry? ?: return@setTaskTimer
            val (originalTime, currentTime, speed) = entry

            // Add a full day once the offset would push the player's time to zero or below.
            val dayOffset = if (currentTime <= -target.world.fullTime) 24000 else 0
            // For example, with fullTime 1000, currentTime -1000 and speed 15, this gives -1000 +
            // 24000 - 15 = 22985.
            val deducted = currentTime + dayOffset - speed

            // With the relative flag set, the value is an offset from the world's time.
            target.setPlayerTime(deducted, true)
            // The data class is immutable, so a fresh entry replaces the old one each tick.
            setField(target, "entry", RewindEntry(originalTime, deducted, speed))
        }, 0, 1)

        /**
         * Speed 15 reads as "back" at "-15", while -20 reads as "forward" at "+20".
         */
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now going %direction% in time at %c1%%speedSign%%speed% %c2%ticks/tick", target)
            .put("speed", speed.absoluteValue)
            .put("speedSign", if (speed < 0) "+" else "-")
            .put("direction", if (speed < 0) "forward" else "back")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is now back in the present", target)
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Taking the field removes it, so any timer tick that is still pending finds nothing and
        // stops changing the time.
        val entry = rawTakeField(player, "entry") as RewindEntry? ?: return
        // An original offset of 0 is restored by resetting the player's time. Any other value is
        // reapplied as a relative offset.
        if (entry.originalTime == 0L)
            player.resetPlayerTime()
        else
            player.setPlayerTime(entry.originalTime, true)
    }
}
