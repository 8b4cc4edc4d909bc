/*
 * Forces a gliding player into a straight downward dive. The condition only lets the troll start
 * on a player who is gliding when the command runs. init starts a per-tick timer with no delay.
 * The timer keeps pushing the player down while they glide and removes them with DONE once gliding
 * stops, so the troll ends on its own.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.util.Vector
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Conditions
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "divebomb",
    description = "Mayday, mayday!",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.PHANTOM_MEMBRANE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class DiveBomb : BaseToggleTroll() {
    
    override fun conditions(target: RbPlayer) = Conditions(target).condition(
        "This player must be gliding.", "gliding", target.isGliding
    )
    
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setTaskTimer(target, {
            // Checked every tick because gliding can stop at any time, for example on landing.
            if (target.isGliding) {
                // Replaces the velocity each tick, cancelling any sideways motion, at 5 blocks per
                // tick straight down.
                target.velocity = Vector(0.0, -5.0, 0.0)
            } else {
                removePlayer(target, RemoveReason.DONE)
            }
        }, 0L, 1L)
        
        return placeholdersOr(
            "init", "%prefix% %c1%%player% %c2%is now dive-bombing",
            target
        )
    }
    
    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit", "%prefix% %c1%%player%%c2%'s flight path has been stabilized",
            target
        )
    }
    
}
