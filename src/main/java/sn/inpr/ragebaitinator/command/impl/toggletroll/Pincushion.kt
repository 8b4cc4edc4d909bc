package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.entity.data.EntityData
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata

import java.util.concurrent.ConcurrentHashMap

import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.sendPacket

/**
 * Pincushion: the entity looks like it lost a fight with a skeleton.  Arrows
 * or stingers appear to be stuck in them, visible to everyone around.
 * Purely a client-side, packet-level cosmetic -- the server never saw any
 * arrows hit anything.
 */
@CommandInfo(name="pincushion",
             description="Looks like they lost a fight with a skeleton. Sticks fake arrows or bee stingers in a player, which everyone can see.",
             category=CommandInfo.Category.COMBAT,
             icon=Material.SWEET_BERRIES,
             attributes=[CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH])
class Pincushion: BaseToggleTroll(), PacketEventSendSubscriber {

    enum class Kind { ARROWS, STINGERS, BOTH }

    private val type = param<Kind>("Type", "What is stuck in them: arrows, stingers or both.",
                                   default=Kind.ARROWS)
    private val count = param<Int>("Count", "How many of each (min 1, max 100).",
                                   default=20, range=1..100)

    override val syntax = withTarget(type, count)

    /** How many arrows and stingers to draw on one target. */
    private data class Stuck(val arrows: Int, val stingers: Int)
    // Target entity id -> what is stuck in them.
    private val stuck = ConcurrentHashMap<Int, Stuck>()

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val kind = args[type]
        val count = args[count].toInt()
        stuck[target.entityId] = Stuck(
                arrows = if (kind != Kind.STINGERS) count else 0,
                stingers = if (kind != Kind.ARROWS) count else 0)
        broadcast(target)
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now full of holes", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
            placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has been patched up", target)

    /** Forget the counts and, unless the player logged out, show them without anything stuck in them. */
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        stuck.remove(player.entityId)
        if (player.isOnline && reason != RemoveReason.LOGOUT) broadcast(player)
    }

    private companion object {
        const val ARROW_COUNT_INDEX = 12

        const val STINGER_COUNT_INDEX = 13
    }

    private fun metadata(stuck: Stuck) = listOf(
                EntityData(ARROW_COUNT_INDEX, EntityDataTypes.INT, stuck.arrows),
                EntityData(STINGER_COUNT_INDEX, EntityDataTypes.INT, stuck.stingers))

    /** Push the current arrow/stinger counts to everyone who can see the target. */
    private fun broadcast(target: RbPlayer) {
        val id = target.entityId
        val stuck = stuck[id] ?: Stuck(0, 0)
        val packet = WrapperPlayServerEntityMetadata(id, metadata(stuck))
        target.viewers().sendPacket(packet)
    }

    override fun onPacketSend(event: PacketSendEvent) {
        if (stuck.isEmpty() || event.packetType != PacketType.Play.Server.ENTITY_METADATA) return
        val packet = WrapperPlayServerEntityMetadata(event)
        val state = stuck[packet.entityId] ?: return
        // Replace any arrow/stinger counts in the outgoing packet with ours.
        packet.entityMetadata = packet.entityMetadata
                .filterNot { it.index == ARROW_COUNT_INDEX || it.index == STINGER_COUNT_INDEX }
                .plus(metadata(state))
    }
}
