/*
 * Pushes nearby players and animals away from the target every tick while the troll is active.
 * Each push is strongest up close and fades to nothing at 6 blocks. It is clamped per axis and
 * added on top of the entity's existing motion. `deinit` only returns a message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Animals
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb
import sn.inpr.ragebaitinator.utility.LocationUtil

@CommandInfo(
    name = "repel",
    description = "Why does everybody hate me? Is it because I'm ugly?",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.POISONOUS_POTATO,
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class Repel : BaseToggleTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Runs with no delay and a period of 1.
        setTaskTimer(target, {
            for (entity in target.nearbyEntities(10.0)) {
                // Every entity other than players and animals is skipped.
                if (entity !is Player && entity !is Animals) continue
                val distance = target.location.distance(entity.location)

                // The away-from-target push scales as 1.2 - 0.2 × distance, giving 1.0 at 1 block,
                // 0.2 at 5 blocks and 0 at 6 blocks. At distance 0 a flat 1.0 is used, because the
                // zero-length direction cannot be scaled meaningfully.
                val velocity =
                    entity.location.toVector().subtract(target.location.toVector())
                        .normalize()
                        .multiply(if (distance > 0) 1.2 - distance * 0.2 else 1.0)
                        .add(entity.velocity)

                // Each axis is capped to ±5, so repeated additions on consecutive ticks cannot
                // grow without bound.
                velocity.x = velocity.x.coerceIn(-5.0, 5.0)
                velocity.y = velocity.y.coerceIn(-5.0, 5.0)
                velocity.z = velocity.z.coerceIn(-5.0, 5.0)

                // The 6-block cutoff skips entities whose factor would go negative and pull them
                // inward. `isFinite` rejects vectors broken by normalizing a zero-length offset.
                if (distance < 6.0 && LocationUtil.isFinite(velocity)) {
                    if (entity is Player) {
                        // Players get their velocity through their `RbPlayer` wrapper rather than
                        // the raw entity.
                        entity.getRb().velocity = velocity
                    }
                    else {
                        entity.velocity = velocity
                    }
                }
            }
        }, 0, 1)

        return placeholdersOr("init", "%prefix% %c2%Creatures & players are now being repelled away from %c1%%player%", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c2%Creatures & players are no longer repelled away from %c1%%player%", target)
    }
}
