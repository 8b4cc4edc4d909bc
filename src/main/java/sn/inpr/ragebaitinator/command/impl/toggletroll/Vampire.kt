/*
 * Sets a targeted player on fire whenever the sky light at their block reaches 12 or more. Two
 * paths lead into the same check. One is a repeating task that init starts for each target. The
 * other is every move event, passed on by onPlayerMove, so a moving player is checked more often
 * than one standing still. Both paths go through vampireTick, which returns early for anyone the
 * troll does not hold.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerMoveEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.CommandInfo.Attribute
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.LocationUtil

@CommandInfo(
    name = "vampire",
    description = "Makes a player burn under direct sunlight.",
    category = Category.SURVIVAL,
    icon = Material.DAYLIGHT_DETECTOR,
    attributes = [Attribute.LOGOUT]
)
class Vampire : BaseToggleTroll(), PlayerMoveSubscriber {
    /**
     * Fire time is raised to at least 100 ticks but never lowered, so a longer burn is kept: 40
     * ticks remaining becomes 100, while 160 stays 160.
     */
    fun vampireTick(player: RbPlayer) {
        if (!hasPlayer(player)) return
        val block = player.location.block
        if (LocationUtil.getInternalSkyLight(block) >= 12) {
            player.fireTicks = player.fireTicks.coerceAtLeast(100)
        }
    }

    /**
     * The delay of 0 runs the first check right away, and then the check repeats every 10 ticks
     * until the task is cleared for this target.
     */
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Also ticks while the player stands still
        setTaskTimer(target, { vampireTick(target) }, 0L, 10L)
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%will now combust under sunlight", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders = placeholdersOr("deinit", "%prefix% %c1%%player% %c2%will no longer combust under sunlight", target)
    override fun onPlayerMove(event: PlayerMoveEvent) = vampireTick(event.player.rb)
}
