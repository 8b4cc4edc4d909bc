/*
 * Toggle troll that plays the villager ambient sound at the target's own location over and over,
 * on a random timer. Only init schedules anything, and deinit just returns the message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * Plays a sound at the LOCATION of the player targeted.
 */
@CommandInfo(
    name = "annoy",
    description = "Hrmm. Annoys a player with villager sounds.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.VILLAGER_SPAWN_EGG,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Annoy : BaseToggleTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Unlike AlienHand, the third argument is a fixed 0 rather than a value drawn from the
        // range; the window is 100..200.
        setTaskRandomTimer(
            target,
            { target.playSound(target.location, "entity.villager.ambient", 1f, 1f) },
            0,
            100,
            200
        )
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now hearing voices in their head", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%The voices of the villagers have left %c1%%player% %c2%alone... for now",
            target
        )
    }
}
