/*
 * Hides every other player from each target while the troll is on. init destroys the others' body
 * entities and removes them from the tab list. onPacketSend then filters what each affected client
 * receives: player spawns other than the viewer's own are cancelled, and info updates are cut down
 * to the viewer's own entry. onAsyncPlayerChat keeps other senders' messages from affected
 * players. When a target is removed for a reason other than logout, the others are refreshed for
 * them so they reappear.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDestroyEntities
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerInfoRemove
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerInfoUpdate
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnPlayer
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.AsyncPlayerChatEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.AsyncPlayerChatSubscriber
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.refreshFor

@CommandInfo(
    name = "deserted",
    description = "Where did everyone go?",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.DEAD_BUSH,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Deserted : BaseToggleTroll(), PacketEventSendSubscriber, AsyncPlayerChatSubscriber {
    
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val others = target.others
        
        // Skips both packets when the target is alone.
        if (others.isNotEmpty()) {
            val ids = others.map { it.bodyEntityId }.toIntArray()
            target.sendPacket(
                WrapperPlayServerDestroyEntities(*ids)
            )
            
            val uuids = others.map { it.uuid }
            target.sendPacket(
                WrapperPlayServerPlayerInfoRemove(uuids)
            )
        }
        
        return placeholdersOr(
            "init", "%prefix% %c2%Everyone has vanished from %c1%%player%%c2%'s world",
            target
        )
    }
    
    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit", "%prefix% %c2%Everyone is back in %c1%%player%%c2%'s world",
            target
        )
    }
    
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Show the other players again unless the target logged out
        if (reason == RemoveReason.LOGOUT || !player.isOnline) return
        
        player.others.refreshFor(player)
    }
    
    override fun onPacketSend(event: PacketSendEvent) {
        // A connection with no UUID yet is left alone.
        val uuid = event.user.uuid ?: return
        
        if (!hasPlayer(uuid)) return
        
        // Null when Bukkit has no online player for this UUID; then every player spawn below is
        // cancelled.
        val ownId = Bukkit.getPlayer(uuid)?.entityId
        
        when (event.packetType) {
            PacketType.Play.Server.SPAWN_PLAYER -> {
                val spawn = WrapperPlayServerSpawnPlayer(event)
                
                if (ownId == null || spawn.entityId != ownId)
                    event.isCancelled = true
            }
            
            PacketType.Play.Server.SPAWN_ENTITY -> {
                val spawn = WrapperPlayServerSpawnEntity(event)
                
                // Spawn-entity packets also carry mobs and objects, so only player-type spawns are
                // filtered.
                if (spawn.entityType != EntityTypes.PLAYER)
                    return
                
                if (ownId == null || spawn.entityId != ownId)
                    event.isCancelled = true
            }
            
            PacketType.Play.Server.PLAYER_INFO_UPDATE -> {
                val infoUpdate = WrapperPlayServerPlayerInfoUpdate(event)
                // Only the viewer's own profile is kept. Three entries with one being the viewer
                // become a single entry and the packet is re-encoded. No match cancels the packet.
                val entries = infoUpdate.entries.filter { it.profileId == uuid }
                
                if (entries.isEmpty()) {
                    event.isCancelled = true
                } else if (entries.size != infoUpdate.entries.size) { // trigger re-encode when not cancelled and an entry got removed
                    infoUpdate.entries = entries
                    event.markForReEncode(true)
                }
            }
            
            else -> {}
        }
    }
    
    override fun onAsyncPlayerChat(event: AsyncPlayerChatEvent) {
        if (!event.isCancelled)
            // Drops every affected recipient except the sender, so a target still sees their own
            // messages. If target A and player B are online and B chats, A is removed and B still
            // receives it. Affected players' own messages still reach everyone else. Already
            // cancelled events are skipped.
            event.recipients.removeIf { it != event.player && hasPlayer(it) }
    }
    
}
