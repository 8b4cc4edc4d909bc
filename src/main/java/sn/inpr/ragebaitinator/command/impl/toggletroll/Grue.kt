/*
 * Toggles a troll that kills a targeted player who is still at light level 2 or below three
 * seconds after entering the dark. The move listener reads the light where each move ends and
 * calls mark or unmark. mark sets an "inDark" flag and schedules one delayed task, and unmark
 * clears both, so stepping into light in time cancels the kill.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerMoveEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    name = "grue",
    description = "What are you talking about? The dark can't hurt you!",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.COAL,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Grue : BaseToggleTroll(), PlayerMoveSubscriber {
    // Kills the player if they are still in the dark three seconds after entering it
    fun mark(player: RbPlayer) {
        // The flag stops later moves in the dark from rescheduling, so the countdown runs from the
        // first dark step.
        if (!hasFlag(player, "inDark")) {
            addFlag(player, "inDark")
            // 20 * 3 ticks is 60 ticks, three seconds at 20 ticks per second; the light is checked
            // again when the task runs.
            setTask(player, {
                if (player.location.block.lightLevel <= 2) {
                    player.health = 0.0
                }
            }, 20 * 3L)
        }
    }

    fun unmark(player: RbPlayer) {
        removeFlag(player, "inDark")
        removeTask(player)
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // A player already standing in the dark is marked at once, since no move event may arrive
        // to do it.
        if (target.location.block.lightLevel <= 2) {
            mark(target)
        }
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now being stalked by a grue", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c2%The grue has left %c1%%player%", target)

    override fun onPlayerMove(event: PlayerMoveEvent) {
        if (!hasPlayer(event.player)) return
        // The player is still at the start of the move, so the light is read where it ends.
        if ((event.to ?: return).block.lightLevel <= 2) {
            mark(event.player.rb)
        } else {
            unmark(event.player.rb)
        }
    }
}
