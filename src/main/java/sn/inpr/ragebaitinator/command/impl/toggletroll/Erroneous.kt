/*
 * Makes a toggled player's projectiles fly off course by adding a random offset to their velocity
 * and then scaling it down. Bow shots are bent in onEntityShootBow and remembered in bowShots.
 * onProjectileLaunch handles every other projectile that has a resolvable shooter and skips the
 * remembered bow shots, so no arrow is bent twice.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.event.entity.EntityShootBowEvent
import org.bukkit.event.entity.ProjectileLaunchEvent
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityShootBowSubscriber
import sn.inpr.ragebaitinator.listeners.ProjectileLaunchSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getShooterRb
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "erroneous",
    description = "That's some amazing accuracy you've got there!",
    category = CommandInfo.Category.COMBAT,
    icon = Material.BOW,
    attributes = [
        CommandInfo.Attribute.LOGOUT
    ]
)
class Erroneous : BaseToggleTroll(), EntityShootBowSubscriber, ProjectileLaunchSubscriber {
    /** Arrows bent in onEntityShootBow, whose launch event is still to come. */
    private val bowShots = mutableSetOf<Entity>()

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders = placeholdersOr(
        "init",
        "%prefix% %c1%%player% %c2%is now an absolutely terrible shot",
        target
    )

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders = placeholdersOr(
        "deinit",
        "%prefix% %c1%%player% %c2%can now mysteriously hit their targets... fluke?",
        target
    )

    /**
     * The offset grows with speed: multiplier is a tenth of the squared speed, but never less than
     * 0.12. For a speed of 3, lengthSquared is 9 and multiplier is 0.9. Each axis gets a random
     * amount from 0 to 0.9, minus between 0.36 and 0.6 (0.9 divided by 1.5 to 2.5), so the push
     * can point either way. The sum is then multiplied by a random factor between 0.3 and 0.9,
     * which also slows the shot.
     */
    fun drunkenVelocity(entity: Entity) {
        val velocity = entity.velocity
        val multiplier = (velocity.lengthSquared() * 0.1).coerceAtLeast(0.12)
        var x = MathUtil.random(0.0, multiplier)
        var y = MathUtil.random(0.0, multiplier)
        var z = MathUtil.random(0.0, multiplier)
        x -= (multiplier / (1.5 + Math.random()))
        y -= (multiplier / (1.5 + Math.random()))
        z -= (multiplier / (1.5 + Math.random()))
        entity.velocity = velocity
            .add(Vector(x, y, z))
            .multiply(MathUtil.random(0.3, 0.9))
    }

    override fun onEntityShootBow(event: EntityShootBowEvent) {
        // Only shooters who have this troll toggled on are affected.
        if (!hasPlayer(event.entity))
            return
        drunkenVelocity(event.projectile)
        bowShots += event.projectile
    }

    override fun onProjectileLaunch(event: ProjectileLaunchEvent) {
        // Projectiles with no resolvable shooter are left alone.
        // A bow's arrow was bent when shot; its launch event follows and leaves it be.
        if (bowShots.remove(event.entity)) return
        val shooter = event.entity.getShooterRb() ?: return
        if (!hasPlayer(shooter)) return
        drunkenVelocity(event.entity)
    }

}
