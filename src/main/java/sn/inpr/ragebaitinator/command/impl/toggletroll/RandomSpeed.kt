/*
 * Changes a player's walk and fly speeds to random values on a timer and restores their original
 * speeds when the troll ends. init saves the starting speeds in a per-player field before the
 * timer starts. onRemovePlayer takes that field back and writes the saved values to the player.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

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
    name = "randomspeed",
    description = "Gotta go fast. Or slow. I don't know.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.SUGAR,
    attributes = [
        CommandInfo.Attribute.LOGOUT,
    ],
)
class RandomSpeed : BaseToggleTroll() {
    private companion object {
        /**
         * Walk speeds are drawn from 0.05 to 0.35 and fly speeds from 0.02 to 0.2. Both ranges
         * span the Bukkit defaults of 0.2 for walking and 0.1 for flying.
         */
        const val MIN_WALK = 0.05F
        const val MAX_WALK = 0.35F
        const val MIN_FLY = 0.02F
        const val MAX_FLY = 0.2F
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The speeds must be saved before the first randomize call, or the restore in
        // onRemovePlayer would bring back a random value.
        setField(target, "originalSpeeds", Pair(target.walkSpeed, target.flySpeed))
        setTaskRandomTimer(target, { randomize(target) }, 0, 40, 160)
        return placeholdersOr("init", "%prefix% %c1%%player%%c2%'s speed will now change at random", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s speed is back to normal", target)

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        @Suppress("UNCHECKED_CAST")
        (rawTakeField(player, "originalSpeeds") as Pair<Float, Float>?)?.let { (walk, fly) ->
            player.walkSpeed = walk
            player.flySpeed = fly
        }
    }

    private fun randomize(player: RbPlayer) {
        // Walk and fly speeds are drawn independently, so one can rise while the other falls.
        player.walkSpeed = MathUtil.random(MIN_WALK, MAX_WALK)
        player.flySpeed = MathUtil.random(MIN_FLY, MAX_FLY)
    }
}
