/*
 * A toggle troll that stops a dead target from respawning by working at the packet level. It does
 * not use a Bukkit event. It listens for incoming client status packets and cancels any that ask
 * to respawn, sent from a target's connection, before the server handles them. It takes no
 * options. init and deinit only build the messages.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketReceiveEvent
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientClientStatus

import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PacketEventReceiveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "norespawn",
    description = "Prevents a player from respawning.",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.RESPAWN_ANCHOR,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoRespawn : BaseToggleTroll(), PacketEventReceiveSubscriber {
    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        // Nothing is changed on the player here. The effect comes only from packet filtering while
        // the target is in the set.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now STAY DEAD",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%can now respawn",
            target
        )
    }

    override fun onPacketReceive(event: PacketReceiveEvent) {
        // Returns early for every other packet type, so only client status packets are wrapped and
        // inspected.
        if (event.packetType != PacketType.Play.Client.CLIENT_STATUS) return
        // The user's UUID can be null, and then the packet is left alone. Targets are matched by
        // UUID here, not by player object.
        event.user.uuid?.let {
            if (hasPlayer(it)) {
                // The packet is wrapped only after target membership is confirmed, so packets from
                // non-targets are never parsed.
                val status = WrapperPlayClientClientStatus(event)
                // Only the respawn action is cancelled. Other client status actions from a target
                // go through.
                if (status.action == WrapperPlayClientClientStatus.Action.PERFORM_RESPAWN) {
                    event.isCancelled = true
                }
            }
        }
    }
}
