/*
 * Bends projectiles that a targeted player shoots back toward that player's eyes. Both launch
 * listeners add the projectile to a per-player mutable set stored in the "homing" field, which
 * init creates. A per-tick timer walks that set, drops projectiles that have landed or died, and
 * steers the rest. onProjectileLaunch also moves each new projectile one block ahead along its
 * flight direction.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityShootBowEvent
import org.bukkit.event.entity.ProjectileLaunchEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityShootBowSubscriber
import sn.inpr.ragebaitinator.listeners.ProjectileLaunchSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    name = "loyalty",
    description = "Stop shooting yourself!",
    category = CommandInfo.Category.COMBAT,
    icon = Material.TRIDENT,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class Loyalty : BaseToggleTroll(), EntityShootBowSubscriber, ProjectileLaunchSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // A set is used because a bow shot can reach both listeners with the same entity, and the
        // duplicate is then ignored.
        setField(target, "homing", mutableSetOf<Entity>())

        setTaskTimer(target, {
            // Returns early if the field is gone while the timer is still scheduled.
            if (!hasField(target, "homing")) return@setTaskTimer

            @Suppress("UNCHECKED_CAST")
            val projectiles = (rawField(target, "homing") as MutableSet<Entity>?)?.iterator() ?: return@setTaskTimer
            while (projectiles.hasNext()) {
                val projectile = projectiles.next()
                if (projectile.isOnGround || projectile.isDead) projectiles.remove()
                else {
                    // Steer the projectile towards the shooter's eyes
                    val delta = target.location.add(0.0, target.eyeHeight.toDouble(), 0.0).toVector().subtract(projectile.location.toVector())
                    val velocity = projectile.velocity
                    // Zero-length vectors are skipped because normalizing them would divide by
                    // zero.
                    if (delta.lengthSquared() > 0 && velocity.lengthSquared() > 0) {
                        val speed = velocity.length()
                        // Each tick keeps 95% of the old velocity and adds 40% of the current
                        // speed toward the eyes. For example, a projectile moving at speed 1.0
                        // along x, with the player straight along z, becomes (0.95, 0, 0.4).
                        projectile.velocity = velocity.multiply(0.95).add(delta.normalize().multiply(speed * 0.4))
                    }
                }
            }
        }, 0L, 1L)

        return placeholdersOr("init", "%prefix% %c2%Any projectile %c1%%player% %c2%shoots will now home in on them", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c2%Any projectile %c1%%player% %c2%shoots will no longer home in on them", target)

    @Suppress("UNCHECKED_CAST")
    override fun onEntityShootBow(event: EntityShootBowEvent) {
        (event.entity as? Player)?.also {
            // The bow event's projectile is added as well, covering bow shots alongside the launch
            // event.
            if (hasPlayer(it)) (rawField(it.rb, "homing") as MutableSet<Entity>?)?.add(event.projectile)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onProjectileLaunch(event: ProjectileLaunchEvent) {
        val player = event.entity.shooter as? Player ?: return
        if (hasPlayer(player)) {
            (rawField(player.rb, "homing") as MutableSet<Entity>?)?.add(event.entity)

            // Move the projectile ahead so it doesn't hit the shooter right away
            val velocity = event.entity.velocity
            if (velocity.lengthSquared() > 0) {
                // The normalized velocity has length 1, so the projectile jumps exactly one block
                // forward along its path.
                event.entity.teleport(event.entity.location.add(velocity.normalize()))
            }
        }
    }
}
