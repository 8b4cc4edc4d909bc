/*
 * Scales the knockback sent to a targeted player by a chosen multiplier, by changing outgoing
 * packets rather than server physics. init stores the multiplier for each player, and onPacketSend
 * watches three packet types about that player's own entity. A damage event or a HURT animation
 * sets a "damaged" flag and schedules a 20-tick task to clear it. The next velocity packet for the
 * same entity uses up the flag, multiplies its vector and drops that task. Velocity packets that
 * arrive with no flag set are sent unchanged.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDamageEvent
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityAnimation
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity

import java.util.UUID

import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.CommandInfo.Attribute
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "velocity",
    description = "Magnifies a player's velocity when they take damage.",
    category = Category.COMBAT,
    icon = Material.SPECTRAL_ARROW,
    attributes = [Attribute.LOGOUT]
)
class Velocity : BaseToggleTroll(), PacketEventSendSubscriber {
    /**
     * The default is 2.0 and values are limited to 0 to 5. A value of 0.0 multiplies every
     * component by zero, so knockback after a hit is removed entirely.
     */
    private val multiplier = Param(
        Double::class,
        "Multiplier",
        "The multiplier to apply to the player's velocity",
        true,
        default = 2.0,
        range = 0.0..5.0
    )

    override val syntax: List<Parameter<*>> = withTarget(multiplier)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Stored for each player under "multiplier" so that onPacketSend can read it for packets
        // that come later. The same value is shown in the confirmation message.
        val multiplier = args.get(this.multiplier).toDouble()
        setField(target, "multiplier", multiplier)
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%now has built-in %c1%%multiplier%x %c2%velocity hacks", target).put("multiplier", multiplier)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders = placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s velocity is no longer being magnified", target)

    // The flag expires after 20 ticks unless a velocity packet consumes it first
    fun markDamaged(uuid: UUID) {
        addFlag(uuid, "damaged")
        // The task is keyed by uuid alone, which is why the velocity branch can cancel it with
        // removeTask(uuid) once the flag has been used.
        setTask(uuid, { removeFlag(uuid, "damaged") }, 20L)
    }

    override fun onPacketSend(event: PacketSendEvent) {
        // Packets on a connection with no uuid, and packets for players without this troll, leave
        // here before any packet is decoded.
        val uuid = event.user.uuid ?: return
        if (!hasPlayer(uuid)) return
        when (event.packetType) {
            // The damage packet and the HURT animation both arm the flag. If both arrive, the flag
            // is just re-armed and the expiry restarts.
            // Only packets about the user's own entity count; other entities' hurts and
            // knockback pass through.
            PacketType.Play.Server.DAMAGE_EVENT -> {
                if (WrapperPlayServerDamageEvent(event).entityId == event.user.entityId) markDamaged(uuid)
            }

            PacketType.Play.Server.ENTITY_ANIMATION -> {
                val packet = WrapperPlayServerEntityAnimation(event)
                if (packet.type == WrapperPlayServerEntityAnimation.EntityAnimationType.HURT && packet.entityId == event.user.entityId) {
                    markDamaged(uuid)
                }
            }

            PacketType.Play.Server.ENTITY_VELOCITY -> {
                val packet = WrapperPlayServerEntityVelocity(event)
                // removeFlag both clears the flag and reports whether it was set, so only the
                // first velocity packet after a hurt is scaled. For example, if a hit is followed
                // by two knockback packets, only the first one is changed.
                if (packet.entityId != event.user.entityId || !removeFlag(uuid, "damaged")) return
                // Falls back to 2.0, the parameter's default, if no multiplier is stored.
                val multiplier = getField<Double>(uuid, "multiplier") ?: 2.0
                // Example: a vector of (0.4, 0.36, 0) with a multiplier of 2.0 is sent as (0.8,
                // 0.72, 0).
                packet.velocity = packet.velocity.multiply(multiplier)
                // Without re-encoding, the changed vector would not be written into the outgoing
                // packet.
                event.markForReEncode(true)
                // Drops the pending 20-tick clearing task, because the flag has already been
                // removed here.
                removeTask(uuid)
            }
        }
    }
}
