/*
 * Makes one player see every mob near them as a single chosen mob type, while other players see
 * the mobs as they are. Activation stores the chosen type and an empty set of entity ids in the
 * target's fields, then reshows nearby mobs so that their spawn packets are sent again.
 * onPacketSend rewrites packets bound for that viewer: spawn packets get the masked type and their
 * ids are recorded, metadata for recorded ids is trimmed, and destroy packets drop ids from the
 * set.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.entity.type.EntityType
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDestroyEntities
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity

import java.util.concurrent.ConcurrentHashMap

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Mob

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.command.def.common.BaseMobTroll
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "mobmask",
    description = "Everything is a creeper! Every mob looks like another kind of mob to a player. Nobody else sees it.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.ZOMBIE_HEAD,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class MobMask : BaseMobTroll(), PacketEventSendSubscriber
{
    private val type = mobParam( "Type", "The mob that every other mob looks like.")

    override val syntax = withTarget(type)

    override fun init( sender: CommandSender, target: RbPlayer, args: Args ): Placeholders
    {
        val name = sanitize(args [type].lowercase())
        // A name that doesn't resolve and a type that isn't a mob give the same error. Both echo
        // the cleaned-up name.
        val mask = resolve(name)?.takeIf { it.isMob() }
            ?: return errPlaceholdersOr("invalidMob", "%prefix% &c'%name%' is not a valid mob.", target)
                .put("name", name )

        setField( target, "mask", mask )
        setField( target, "masked", ConcurrentHashMap.newKeySet<Int>() )
        // Resending has to follow both setField calls. Otherwise the fresh spawn packets would
        // reach onPacketSend with no mask stored and go through unchanged.
        resend( target )

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%now sees every mob as a %c1%%mask%", target)
            .put("mask", name )
    }

    override fun deinit( sender: CommandSender, target: RbPlayer ): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%can tell the mobs apart again", target )

    override fun onRemovePlayer( player: RbPlayer, reason: RemoveReason )
    {
        // A logged-out player has no client to refresh, so only an online player gets the mobs
        // reshown.
        if ( !player.isOnline || reason == RemoveReason.LOGOUT )
            return

        resend( player )
    }

    // Hide and show nearby mobs again so their spawn packets are sent anew.
    private fun resend( player: RbPlayer )
    {
        // Hiding and then showing each mob within 80 blocks makes the server send a destroy and a
        // new spawn, and both pass through onPacketSend.
        for ( mob in player.nearbyEntities ( 80.0 ).filterIsInstance<Mob>() )
        {
            player.hideEntity( mob )
            player.showEntity( mob )
        }
    }

    override fun onPacketSend( event: PacketSendEvent )
    {
        // This runs for every outgoing packet, so it exits early when nobody is masked.
        if ( players.isEmpty() )
            return

        val type  = event.packetType
        if ( type != PacketType.Play.Server.SPAWN_ENTITY
          && type != PacketType.Play.Server.ENTITY_METADATA
          && type != PacketType.Play.Server.DESTROY_ENTITIES )
            return

        val uuid = event.user.uuid ?: return
        val viewer = RbPlayer( uuid )
        // A viewer being removed still has readable fields, so the removal's resend would be masked again.
        if ( !hasPlayer( viewer ) )
            return
        // A viewer missing either field isn't masked, and their packets pass untouched.
        val mask = rawField( viewer, "mask" ) as EntityType? ?: return
        val masked = @Suppress( "UNCHECKED_CAST" ) ( rawField( viewer, "masked" ) as MutableSet<Int>? ) ?: return

        if ( type == PacketType.Play.Server.SPAWN_ENTITY)
        {
            val wrapper = WrapperPlayServerSpawnEntity( event )
            // Mobs that already are the mask type are not recorded, so their metadata stays whole.
            if ( wrapper.entityType == mask || !wrapper.entityType.isMob () )
                return

            masked.add( wrapper.entityId )
            wrapper.entityType = mask
        }
        else if ( type == PacketType.Play.Server.ENTITY_METADATA )
        {
            val wrapper = WrapperPlayServerEntityMetadata( event )
            if ( wrapper.entityId in masked )
                // Entries above 15 follow the real type's layout, which the client would read
                // against the masked type.
                wrapper.entityMetadata = wrapper.entityMetadata.filter { it.index <= 15 } // keep only data indices 0..15, which every mob type shares
        }
        else // DESTROY_ENTITIES
        {
            val wrapper = WrapperPlayServerDestroyEntities( event )
            // Dropping destroyed ids keeps the set small and stops a later entity that reuses an
            // id from having its metadata trimmed.
            for ( id in wrapper.entityIds )
                masked.remove( id )
        }
    }
}
