/*
 * Toggleable troll that chases a player with a burning snowball that has no gravity. init spawns
 * it either in front of the sender or near the target and stores it in the target's "bludger"
 * field. It then starts a per-tick task that steers the snowball toward a point above the target's
 * feet. The snowball detonates through kaboom when it comes within 0.3 blocks or when
 * onProjectileHit sees it strike anything. kaboom then removes the target from the troll.
 * onRemovePlayer deletes the stored projectile from the world.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.entity.Snowball
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.ProjectileHitSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil

@CommandInfo(
    name = "bludger",
    description = "Sends a homing fireball after a player.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.FIRE_CHARGE,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Bludger : BaseToggleTroll(), ProjectileHitSubscriber {
    private val fromShooter: Param<Boolean> = Param(
        Boolean::class,
        "From Shooter",
        "Should the Bludger come from the shooter?",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )

    override val syntax: List<Parameter<*>> = withTarget(fromShooter)
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val fromShooter: Boolean = args[this.fromShooter]
        // Only a Player sender has an eye location, so console senders, and senders in another
        // world than the target, fall back to the target-relative spawn even when fromShooter is
        // true. The shooter spawn sits 2 blocks along the sender's look direction.
        val location = if (sender is Player && fromShooter && sender.world == target.world) {
            sender.eyeLocation.clone()
                .add(sender.eyeLocation.direction.multiply(2))
        } else {
            LocationUtil.locationRelativeYaw(target, 180, 6.0).add(0.0, 2.0, 0.0)
        }
        val world = location.world!!
        val bludger = world.spawn(location, Snowball::class.java)
        // The first velocity is the full offset to the target's feet, so the opening push is
        // large. From the first timer run on, it is replaced by a fixed small step.
        val velocity = target.location.clone().subtract(bludger.location).toVector()
        // setVelocity rejects non-finite vectors
        if (LocationUtil.isFinite(velocity)) bludger.velocity = velocity
        // The fire ticks are topped up again on every timer run, so the snowball stays alight for
        // the whole chase.
        bludger.fireTicks = 1000000
        bludger.setGravity(false)
        setField(target, "bludger", bludger)
        // The period is one tick, and the first run happens with no delay.
        setTaskTimer(target, {
            if (hasField(target, "bludger")) {

                val targetLocation = target.location.clone().add(0.0, 1.0, 0.0)
                // The !! relies on the field holding a Projectile whenever hasField reports it.
                val targetBludger = (rawField(target, "bludger") as Projectile?)!!
                // A bludger in another world than the target cannot reach it, so it waits where it
                // is until the target comes back.
                if (targetBludger.world != target.world) {
                    targetBludger.velocity = Vector()
                    return@setTaskTimer
                }

                // Each tick the speed is reset to a fixed 0.25 blocks per tick toward one block
                // above the target's feet. That is 5 blocks per second, so the snowball homes in
                // but can be outrun.
                val vector = targetLocation.clone().subtract(targetBludger.location).toVector()
                    .normalize()
                    .multiply(0.25)

                if (LocationUtil.isFinite(vector))
                    targetBludger.velocity = vector
                bludger.fireTicks = 1000000

                // This proximity check detonates the snowball even when no collision event fires.
                if (bludger.location.distance(targetLocation) <= 0.3)
                    kaboom(target, bludger)

            } else {
                // Once the field is gone, the task cancels itself instead of steering a missing
                // projectile.
                removeTasks(target)
            }
        }, 0L, 1L)
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now being chased by a flying fire ball thing",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%is no longer being chased by a flying fire ball thing",
            target
        )

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        (rawField(player, "bludger") as Projectile?)?.remove()
    }

    /**
     * The explosion is centred on the projectile with power 4f, and the target is then taken out
     * of this troll.
     */
    fun kaboom(target: RbPlayer, projectile: Projectile) {
        LocationUtil.createSafeExplosion(projectile.location, 4f)
        removePlayer(target)
    }

    override fun onProjectileHit(event: ProjectileHitEvent) {
        // Searches every player's "bludger" field to find who owns the projectile that hit
        // something. Hits by any other projectile return early here.
        val target = rawFieldEntries("bludger")
            .map { (player, field) -> player to field as Projectile? }
            .firstOrNull { (_, proj) -> event.entity == proj }
            ?.first ?: return
        kaboom(target, event.entity)
    }
}
