/*
 * Keeps a targeted player rising by overwriting the vertical part of their velocity every tick
 * with the configured speed. A second timer turns allowFlight on for one tick every half second
 * and sets a flag on the player. onPacketSend then drops the next outgoing abilities packet that
 * allows flight while that flag is set, so the client never sees the change. The flag is the only
 * state shared between the timer and the packet listener.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerAbilities

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "levitate",
    description = "Ascends a player to the heavens.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.FEATHER,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class Levitate : BaseToggleTroll(), PacketEventSendSubscriber {
    /**
     * Ascent speed that the tick timer in init reads as the new y velocity in blocks per tick, so
     * a value of 0.15 lifts the player about 3 blocks per second.
     */
    private val velocity: Param<Double> = Param(
        Double::class,
        "Velocity",
        "How fast the player should ascend.",
        true,
        emptyList(),
        false,
        emptyList(),
        0.15,
        0.01..5.0,
        null
    )

    override val syntax: List<Parameter<*>> = withTarget(velocity)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setTaskTimer(target, {
            // Only y is replaced, and x and z keep the current horizontal motion. Because the
            // timer starts at tick 0 and repeats every tick, gravity never builds up.
            target.velocity = target.velocity.run { Vector(x, args[velocity], z) }
        }, 0L, 1L)

        // Briefly grant flight so the server keeps the airborne player from being kicked;
        // the abilities packet announcing it is hidden from the client.
        setTaskTimer(target, "ihatevanilla", {
            // Players who may already fly are skipped, so their real permission is left alone and
            // is never reset to false.
            if (!target.allowFlight) {
                // The flag is set before allowFlight changes, so it is already in place when the
                // abilities packet goes out.
                addFlag(target, "cancelNextAllowFlight")
                target.allowFlight = true
                // One tick later flight is revoked again, and that packet does not allow flight,
                // so onPacketSend lets it through.
                Main.runTaskLater({
                    target.allowFlight = false
                }, 1L)
            }
        }, 10L, 10L)

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now ascending to the heavens", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is now falling back towards the earth", target)

    override fun onPacketSend(event: PacketSendEvent) {
        // Packets to users without a known uuid are ignored.
        val target = event.user.uuid ?: return
        if (event.packetType == PacketType.Play.Server.PLAYER_ABILITIES && hasPlayer(target)) {
            with(WrapperPlayServerPlayerAbilities(event)) {
                // Only a packet that allows flight is dropped, and only one per flag, so later
                // abilities packets reach the client.
                if (isFlightAllowed && hasFlag(target, "cancelNextAllowFlight")) {
                    event.isCancelled = true
                    removeFlag(target, "cancelNextAllowFlight")
                }
            }
        }
    }
}
