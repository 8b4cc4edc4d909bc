/*
 * A toggle troll that stops a target from firework boosting. It takes no options and stores
 * nothing per player in init. The interact listener cancels an interaction only when the player is
 * a target and PlayerUtil.isFireworkBoost returns true for the event. Which interactions count as
 * a boost is decided entirely by that utility.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerInteractEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerInteractSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.PlayerUtil

@CommandInfo(
    name = "nofirework",
    description = "Makes a player unable to firework boost while gliding.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.GUNPOWDER,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoFirework : BaseToggleTroll(), PlayerInteractSubscriber {
    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        // init only returns the message. The target's membership, which the listener checks, is
        // handled by the base class.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%can no longer firework boost",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%can now firework boost again",
            target
        )
    }

    override fun onPlayerInteract(event: PlayerInteractEvent) {
        // Because of `&&`, PlayerUtil.isFireworkBoost runs only for targets. Any interaction it
        // does not classify as a boost goes ahead, even for a target.
        cancelIf(event, hasPlayer(event.player) && PlayerUtil.isFireworkBoost(event))
    }
}
