/*
 * Makes a target's head jerk to a random direction at a fixed interval. init reads the Interval
 * argument, turns it into ticks and starts a repeating task on the target. Each run sends that
 * player a rotation packet with a random yaw and pitch. deinit cancels nothing itself; it only
 * builds the stop message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerRotation
import org.bukkit.Material
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "derp",
    description = "Something is off about their neck. Makes a player's head spasm every so often.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.SKELETON_SKULL,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Derp : BaseToggleTroll() {
    
    /**
     * Defaults to 2.0 seconds and is limited to 0.1..10.0.
     */
    private val interval = Param(
        Double::class,
        "Interval",
        "The amount of seconds between each spasm (min 0.1, max 10).",
        true,
        emptyList(),
        false,
        emptyList(),
        2.0,
        0.1..10.0,
        null
    )
    
    override val syntax = withTarget(interval)
    
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val seconds = args[interval]
        // Shadows the field from here on, so the field must be read first. At 20 ticks a second,
        // truncated, 2.0 gives 40, 0.1 gives 2 and 10.0 gives 200. The same value is passed as
        // both timer arguments.
        val interval = (seconds * 20).toLong()
        
        setTaskTimer(target, {
            target.spasm()
        }, interval, interval)
        
        return placeholdersOr(
            "init", "%prefix% %c1%%player%%c2%'s head is now spasming",
            target
        )
    }
    
    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit", "%prefix% %c1%%player%%c2%'s head has stopped spasming",
            target
        )
    }
    
    private fun RbPlayer.spasm() {
        // Yaw covers a full turn and pitch goes from straight up to straight down, so any facing
        // can come up.
        val yaw = MathUtil.random(0.0, 360.0)
        val pitch = MathUtil.random(-90.0, 90.0)
        
        sendPacket(WrapperPlayServerPlayerRotation(yaw.toFloat(), pitch.toFloat()))
    }
    
}
