/*
 * Sends a tornado of cloud particles after a targeted player and pulls them in when they come
 * close. init places a Twister ten blocks away at a random angle and stores it in the player's
 * "twister" field. It then starts a timer that reads that field back every tick and calls tick.
 * Each tick turns the spiral, steps the twister toward the player, draws it and applies the pull,
 * all scaled by strength.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.math.pow

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.command.CommandSender
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "tornado",
    description = "Sends a tornado after a player.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.WIND_CHARGE,
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class Tornado : BaseToggleTroll() {
    private val strength =
        Param(
            Int::class,
            "Strength",
            "The strength of the tornado (min 1, max 10)",
            true,
            range = 1..10,
            default = 3,
        )

    override val syntax = withTarget(strength)

    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args,
    ): Placeholders {
        val st = args[strength]
        val baseAngle = MathUtil.random(0.0, 360.0)
        val baseLocation =
            target.location
                .clone()
                .add(10 * MathUtil.rcos(baseAngle), 0.0, 10 * MathUtil.rsin(baseAngle))
        setField(target, "twister", Twister(target, baseLocation, st))
        // The timer looks the twister up by field on each tick instead of capturing it, and does
        // nothing when the field is empty.
        setTaskTimer(target, {
            getField<Twister>(target, "twister")?.tick()
        }, 0L, 1L)
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now in Texas", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c2%The tornado chasing %c1%%player% %c2%has dissipated",
            target,
        )

    private class Twister(val chase: RbPlayer, var location: Location, val strength: Int) {
        // Pull range as a squared distance from pickupPoint: strength 3 gives (4.5² + 5³) / 2 =
        // 72.625, a reach of about 8.5 blocks. Strength 1 reaches about 3.8 blocks and strength 10
        // about 31.2.
        fun intersects(otherLocation: Location) =
            otherLocation.distanceSquared(pickupPoint) <=
                ((1.5 * strength).pow(2) + (strength + 2.0).pow(3)) / 2.0

        var axis = 0

        val pickupPoint
            get() = location.clone().add(0.0, 2.0 * strength, 0.0)

        fun rotate() {
            // Integer step: strength 3 turns 20 − 2 = 18 units per tick and strength 10 turns 20 −
            // 8 = 12, so stronger twisters turn slower. mod keeps axis within 0 until 360.
            axis = (axis + 20 - (strength / 1.2).toInt()).mod(360)
        }

        fun move() {
            if (chase.world != location.world) {
                // The player is in another world; respawn the tornado near them
                val angle = MathUtil.random(0.0, 360.0)
                location =
                    chase.location
                        .clone()
                        .add(
                            10.0 * MathUtil.rcos(angle),
                            2.0,
                            10.0 * MathUtil.rsin(angle),
                        )
                return
            }
            // Get direction of player
            val chaseLocation = chase.location
            // Setting direction points the location's yaw and pitch at the player, and reading it
            // back gives the unit vector for the 0.4-block step.
            location.direction = chaseLocation.toVector().subtract(location.toVector()).normalize()
            location.add(location.direction.multiply(0.4))
            // Stick tornado to ground
            val floor =
                LocationUtil.getHighestBlockBelow(location) ?: return
            // Sits one block above the block found below; if none is found, the height stays as it
            // was.
            location.y = floor.y + 1.0
        }

        fun spawnParticles() {
            // Draws 3 × strength + 1 layers, one block apart, each wider than the last. For
            // strength 3 the radius grows from 0.75 at the base to 5.25 at the top, and the second
            // particle traces a slower spiral from yaw / 1.5.
            for (i in 0..(strength * 3)) {
                val yaw = axis - 80 * i
                val radius = 0.5 * (i + (strength / 2.0))
                val x = radius * MathUtil.rcos(yaw.toDouble())
                val z = radius * MathUtil.rsin(yaw.toDouble())
                val x2 = radius * MathUtil.rcos(yaw / 1.5)
                val z2 = radius * MathUtil.rsin(yaw / 1.5)
                val particle = location.clone().add(x, i.toDouble(), z)
                val particle2 = location.clone().add(x2, i.toDouble(), z2)
                chase.world.spawnParticle(Particle.CLOUD, particle, 1, 0.0, 0.0, 0.0, 0.0)
                chase.world.spawnParticle(Particle.CLOUD, particle2, 1, 0.0, 0.0, 0.0, 0.0)
            }
        }

        fun pickup() {
            // Pull the player toward a point on the twister's outer edge
            if (intersects(chase.location)) {
                val distance =
                    pickupPoint.distance(chase.location)
                // Aims at a point 1.5 × strength to the side of pickupPoint, so the target circles
                // as axis turns. The step strength² / (4 × distance) grows as the player nears,
                // for example 9 / 12 = 0.75 for strength 3 at 3 blocks. It is then added to the
                // player's current velocity.
                val vel =
                    pickupPoint
                        .toVector()
                        .add(
                            Vector(
                                MathUtil.rcos(axis.toDouble()) * (1.5 * strength),
                                0.0,
                                MathUtil.rsin(axis.toDouble()) * (1.5 * strength),
                            ),
                        ).subtract(chase.location.toVector())
                        .normalize()
                        .multiply(strength.toDouble().pow(2) / (2 * distance))
                        .multiply(0.5)
                        .add(chase.velocity)
                // Each component is capped at ±5, so repeated pulls cannot build up unbounded
                // speed.
                vel.x = vel.x.coerceIn(-5.0, 5.0)
                vel.y = vel.y.coerceIn(-5.0, 5.0)
                vel.z = vel.z.coerceIn(-5.0, 5.0)
                chase.velocity = vel
            }
        }

        fun tick() {
            // pickup runs last, so it uses this tick's axis and position.
            rotate()
            move()
            spawnParticles()
            pickup()
        }
    }
}
