/*
 * Inverts a target's flight controls by keeping their fly speed negative. init starts a repeating
 * task that flips any non-negative speed, so a speed reset elsewhere is inverted again on the next
 * run. onRemovePlayer flips a negative speed back to positive.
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

@CommandInfo(
    name = "invert",
    description = "Up is down, down is up... Makes sense...",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.COMPARATOR,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Invert : BaseToggleTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // A negative fly speed inverts the fly controls
        setTaskTimer(target, {
            // The sign check stops the task from toggling back and forth: 0.2 becomes -0.2 once
            // and then stays there. A speed of 0 passes the check but stays 0.
            if (target.flySpeed >= 0f) {
                target.flySpeed = target.flySpeed * -1
            }
        }, 0, 1)
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player%%c2%'s fly controls are now inverted",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player%%c2%'s fly controls are no longer inverted",
            target
        )
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Only negative speeds are flipped, so removal restores the size left by the task, for
        // example -0.1 back to 0.1.
        if (player.flySpeed < 0f)
            player.flySpeed = player.flySpeed * -1
    }
}
