/*
 * Pulls hostile mobs and primed TNT toward a target player on a repeating task. init registers the
 * task through setTaskTimer; each run scans entities within 30 blocks of the target and adds a
 * pull toward it on top of the entity's current velocity. Because the pull adds to existing
 * velocity, it builds up over successive runs. deinit starts nothing and only returns the message
 * placeholders.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Enemy
import org.bukkit.entity.TNTPrimed

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    "magnet",
    description = "Attracts hostile mobs & TNT to a player.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.LODESTONE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Magnet : BaseToggleTroll() {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setTaskTimer(target, {
            for (entity in target.nearbyEntities(30.0)) {
                if (entity is Enemy || entity is TNTPrimed) {
                    // The distance is measured from the target's location to the entity's
                    // location, and it sets both the pull strength and the range check below. For
                    // example, at 10 blocks the added speed is (30 - 10) * 0.02 = 0.4, and at 29
                    // blocks it is 0.02.
                    val distance = target.location.distance(entity.location)

                    // Pull grows stronger the closer the entity already is
                    val velocity = target.location.toVector()
                        .subtract(entity.location.toVector())
                        .normalize()
                        .multiply((30 - distance) * 0.02)
                        .add(entity.velocity)

                    // Entities closer than 2 blocks are not pushed further, so the pull stops
                    // short of the target. The upper bound stops (30 - distance) from turning
                    // negative, which would push the entity away instead.
                    if (2 <= distance && distance <= 30) {
                        entity.velocity = velocity
                    }
                }
            }
        }, 0, 1)
        return placeholdersOr(
            "init",
            "%prefix% %c2%Unpleasant entities are now being attracted to %c1%%player%",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%Unpleasant entities are no longer attracted to %c1%%player%",
            target
        )
    }
}
