/*
 * Makes every other player wear the target's own skin. init refreshes the visible others so their
 * profile data is sent again. onPacketSend catches PLAYER_INFO_UPDATE packets with ADD_PLAYER
 * bound for an affected viewer. For every entry except the viewer's own, it swaps the texture
 * properties for the viewer's. On removal other than logout, the refresh runs again without the
 * rewrite so the real skins come back.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerInfoUpdate
import org.bukkit.Material
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.refreshFor

@CommandInfo(
    name = "doppelgangers",
    description = "WHY does everyone look like me?",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.ARMOR_STAND,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Doppelgangers : BaseToggleTroll(), PacketEventSendSubscriber {
    
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Only players the target can currently see are refreshed.
        target.others.filter { target.canSee(it) }.refreshFor(target)
        
        return placeholdersOr(
            "init", "%prefix% %c1%%player% %c2%now sees everyone else as themselves",
            target
        )
    }
    
    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit", "%prefix% %c1%%player% %c2%can tell everyone apart again",
            target
        )
    }
    
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        if (!player.isOnline || reason == RemoveReason.LOGOUT) return
        
        player.others.filter { player.canSee(it) }.refreshFor(player)
    }
    
    override fun onPacketSend(event: PacketSendEvent) {
        // Cheap exit before any wrapper is built while nobody is affected.
        if (players.isEmpty()) return
        
        if (event.packetType != PacketType.Play.Server.PLAYER_INFO_UPDATE) return
        val viewer = event.user.uuid ?: return
        
        if (!hasPlayer(viewer)) return
        
        val infoUpdate = WrapperPlayServerPlayerInfoUpdate(event)
        
        // Skins travel in the profile sent with ADD_PLAYER; other actions are left untouched.
        if (!infoUpdate.actions.contains(WrapperPlayServerPlayerInfoUpdate.Action.ADD_PLAYER)) return
        
        val skin = event.user.profile.textureProperties
        
        for (entry in infoUpdate.entries) {
            // The viewer's own entry keeps its skin.
            if (entry.gameProfile.uuid != viewer)
                // Each entry gets its own copy of the list rather than sharing one list with the
                // viewer's profile.
                entry.gameProfile.textureProperties = ArrayList(skin)
        }
        event.markForReEncode(true)
    }
    
}
