/*
 * Applies a per-player recoil when a bow or crossbow is fired. While the troll is active for a
 * player, every uncancelled shot pushes them away from where they are looking. The push grows with
 * both the configured strength and how far the shot was drawn. `init` stores the strength on the
 * target, and the shoot handler reads it back on each shot.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityShootBowEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.EntityShootBowSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getAsRb

@CommandInfo(
    name = "recoil",
    description = "Bows were not meant to be this powerful. Every bow or crossbow shot kicks the shooter backwards.",
    category = CommandInfo.Category.COMBAT,
    icon = Material.CROSSBOW,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH],
)
class Recoil : BaseToggleTroll(), EntityShootBowSubscriber {
    /**
     * The 1.0 and 0.1..5.0 arguments match the default and bounds given in the description.
     */
    private val strength = Param<Double>(
        Double::class,
        "Strength",
        "How hard every shot kicks them back (min 0.1, max 5).",
        true,
        emptyList(),
        false,
        emptyList(),
        1.0,
        .1..5.0,
        null,
    )

    override val syntax: List<Parameter<*>> = withTarget(strength)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // This value is saved on the target so `onEntityShootBow` can read it back for every later
        // shot.
        setField(target, "strength", args[strength])
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%now gets kicked back by every shot they take", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%can shoot without being knocked over again", target)
    }

    override fun onEntityShootBow(event: EntityShootBowEvent) {
        val shooter = event.entity.getAsRb() ?: return
        if (!event.isCancelled && hasPlayer(shooter)) {
            val body = shooter.bukkit ?: return
            // Falls back to 1.0 when no strength field is present.
            val strength = rawField(shooter, "strength") as Double? ?: 1.0
            // The look direction is a unit vector, and negating the factor points the kick behind
            // the shooter. For example, strength 2 at full draw (force 1) gives -2 × 1.5 = -3.
            val kick = body.location.direction.multiply(-strength * (0.5 + event.force))
            // The extra lift stops growing past strength 2, so it is 0.2 at strength 1 and at most
            // 0.4.
            kick.y += 0.2 * strength.coerceAtMost(2.0)
            // The kick is added to the current velocity rather than replacing it, so existing
            // motion is kept.
            body.velocity = body.velocity.add(kick)
        }
    }
}
