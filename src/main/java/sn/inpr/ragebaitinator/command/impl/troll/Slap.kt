/*
 * Launches a target player with a velocity built from a power and a direction parameter. init
 * pairs the two arguments, picks a horizontal vector for the direction, then replaces its y with
 * power * 0.4 and sets it as the player's velocity. Directions based on the sender fall back to
 * backward when the sender is not a player, such as the console.
 */
package sn.inpr.ragebaitinator.command.impl.troll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.command.def.Aliased
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "slap",
    description = "Slaps the player.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.STICK
)
class Slap : BaseTroll() {
    /**
     * Power scales both the horizontal push and the lift, and is limited to the range 0 to 5.
     */
    private val power = param<Double>(
        "Power", "The power of the slap.", 2.0,
        range = 0.0..5.0
    )
    private val direction = param<Direction>(
        "Direction",
        "The direction to slap the player (cardinal, ordinal, backward/forward/left/right, crosshair, sender, random)",
        Direction.BACKWARD,
    )
    override val syntax: List<Parameter<*>> = withTarget(power, direction)

    /**
     * Short aliases for each direction are exposed through Aliased.
     */
    enum class Direction(override val aliases: List<String> = emptyList()) : Aliased {
        NORTH(listOf("n")),
        NORTHEAST(listOf("ne")),
        EAST(listOf("e")),
        SOUTHEAST(listOf("se")),
        SOUTH(listOf("s")),
        SOUTHWEST(listOf("sw")),
        WEST(listOf("w")),
        NORTHWEST(listOf("nw")),
        BACKWARD(listOf("b")),
        FORWARD(listOf("f")),
        LEFT(listOf("l")),
        RIGHT(listOf("r")),
        CROSSHAIR(listOf("cross", "ch", "c")),
        SENDER(listOf("me")),
        RANDOM(listOf("rand"))
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        (args[power] to args[direction])
            .let {
                val (power, direction) = it
                // Whatever the branch, the result's y is then replaced by power * 0.4, so power 2
                // north gives (0, 0.8, -2), and any vertical part of a crosshair aim is dropped.
                when (direction) {
                    // Fixed compass directions use Minecraft axes, with north as -z and east as
                    // +x; diagonals set both axes to power, so their horizontal speed is about
                    // 1.41 times a cardinal slap, e.g. 2.83 against 2 at power 2.
                    Direction.NORTH -> Vector(0.0, 0.0, -power)
                    Direction.NORTHEAST -> Vector(power, 0.0, -power)
                    Direction.EAST -> Vector(power, 0.0, 0.0)
                    Direction.SOUTHEAST -> Vector(power, 0.0, power)
                    Direction.SOUTH -> Vector(0.0, 0.0, power)
                    Direction.SOUTHWEST -> Vector(-power, 0.0, power)
                    Direction.WEST -> Vector(-power, 0.0, 0.0)
                    Direction.NORTHWEST -> Vector(-power, 0.0, -power)
                    // Relative directions pass a yaw offset to LocationUtil.vectorRelativeYaw: 180
                    // for backward, 0 for forward, -90 for left and 90 for right.
                    Direction.BACKWARD -> LocationUtil.vectorRelativeYaw(
                        target,
                        180,
                        power,
                    )

                    Direction.FORWARD -> LocationUtil.vectorRelativeYaw(
                        target,
                        0,
                        power,

                        )

                    Direction.LEFT -> LocationUtil.vectorRelativeYaw(
                        target,
                        -90,
                        power,

                        )

                    Direction.RIGHT -> LocationUtil.vectorRelativeYaw(
                        target,
                        90,
                        power,

                        )

                    // A player sender pushes the target the way the sender is facing; any other
                    // sender gets the same result as backward.
                    Direction.SENDER -> {
                        if (sender is Player) {
                            LocationUtil.vectorRelativeYaw(
                                sender,
                                0,
                                power,

                            )
                        } else {
                            LocationUtil.vectorRelativeYaw(
                                target,
                                180,
                                power,

                            )
                        }
                    }

                    Direction.CROSSHAIR -> {
                        // Aims from the target's position to the block the sender looks at, up to
                        // 100 blocks away, with null letting the lookup pass only through air; the
                        // normalised vector is then scaled to power.
                        if (sender is Player) sender
                            .getTargetBlock(null, 100)
                            .location.toVector()
                            .subtract(target.getLocation().toVector())
                            .normalize()
                            .multiply(power)
                        else LocationUtil.vectorRelativeYaw(
                            target,
                            180,
                            power,

                        )
                    }

                    // A random angle from 0 to 360 gives the two components, and each component's
                    // sign is then flipped at random, which changes the direction but not the
                    // length.
                    Direction.RANDOM -> {
                        (Math.random()
                            .toFloat() * 360)
                            .run {
                                val x = MathUtil.rcos(this) * power
                                val z = MathUtil.rsin(this) * power
                                Vector(
                                    if (MathUtil.randomBool()) -x else x,
                                    0.0,
                                    if (MathUtil.randomBool()) -z else z
                                )
                            }
                    }
                }
                    .setY(power * 0.4)
            }
            .run { target.setVelocity(this) }

        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%has been slapped by some vengeful spirit",
            target
        )
    }

}
