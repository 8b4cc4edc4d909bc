/*
 * Makes a player repeatedly appear asleep to the players who can see them, and holds them in place
 * while the asleep flag is set. Each cycle is a scheduled task: after a random awake delay the
 * player falls asleep if standing on solid ground, the flag is set and sleep metadata goes to
 * viewers, and a second task wakes them after a random sleeping delay and schedules the next
 * cycle. The flag gates the movement and interaction cancelling, damage wakes the player early,
 * and removal wakes them so that viewers get the real pose back.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.protocol.entity.data.EntityData
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes
import com.github.retrooper.packetevents.protocol.entity.pose.EntityPose
import com.github.retrooper.packetevents.util.Vector3i
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityAnimation
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata

import java.util.Optional

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerTeleportEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerInteractSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getAsRb
import sn.inpr.ragebaitinator.type.sendPacket
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "narcolepsy",
    description = "Zzz...",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.BLACK_BED,
    attributes = [ CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH ]
)
class Narcolepsy : BaseToggleTroll(), PlayerMoveSubscriber, PlayerInteractSubscriber, EntityDamageSubscriber
{
    private companion object
    {
        // Entity metadata indices for the pose and the sleeping position.
        const val POSE_INDEX = 6
        const val SLEEPING_POS_INDEX = 14

        // Awake delays are drawn between MIN_AWAKE and MAX_AWAKE and sleeping delays between
        // MIN_ASLEEP and MAX_ASLEEP, in setTask's delay units.
        const val MIN_AWAKE = 200L
        const val MAX_AWAKE = 900L
        const val MIN_ASLEEP = 60L
        const val MAX_ASLEEP = 140L
    }

    override fun init( sender: CommandSender, target: RbPlayer, args: Args ): Placeholders
    {
        scheduleSleep( target )
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%will now randomly fall asleep", target )
    }

    override fun deinit( sender: CommandSender, target: RbPlayer ): Placeholders
    {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is now wide awake", target )
    }

    // Schedules [player] to fall asleep after [delay], by default a fresh random one.
    private fun scheduleSleep( player: RbPlayer, delay: Long = MathUtil.random( MIN_AWAKE, MAX_AWAKE ) )
    {
        setTask( player, { fallAsleep( player ) }, delay )
    }

    private fun fallAsleep( player: RbPlayer )
    {
        // This checks the block 0.1 below the feet, so a player on a solid block passes and one in
        // mid-air fails.
        val ground = player.location.subtract(0.0, 0.1, 0.0).block.type.isSolid
        if ( player.isDead
            || !ground
            || player.isInsideVehicle
            || player.isGliding
            || player.isSwimming )
        {
            // When any condition fails, the sleep is retried after a fixed short delay of 20
            // instead of a new random one, until the player is in a fit state.
            scheduleSleep( player, 20 )
            return
        }

        addFlag( player, "asleep" )
        broadcast( player, sleeping = true )
        // Waking and rescheduling share one task, so every sleep is followed by a fresh random
        // awake delay.
        setTask( player, {
            wake( player )
            scheduleSleep( player )
        }, MathUtil.random( MIN_ASLEEP, MAX_ASLEEP ) )
    }

    // Wakes [player]; returns false if they weren't asleep to begin with.
    private fun wake( player: RbPlayer ): Boolean
    {
        if ( !removeFlag( player, "asleep" ) )
            return false

        broadcast( player, sleeping = false )
        return true
    }

    private fun currentPose( player: RbPlayer ): EntityPose
    {
        // This order decides the pose sent on waking, which matches the player's real state so
        // that viewers don't see them standing while they glide, swim or crouch.
        if ( player.isGliding ) return EntityPose.FALL_FLYING
        if ( player.isSwimming ) return EntityPose.SWIMMING
        if ( player.isSneaking ) return EntityPose.CROUCHING

        return EntityPose.STANDING
    }

    // Sends the pose and bed position to everyone who can see [player]
    private fun broadcast( player: RbPlayer, sleeping: Boolean )
    {
        val location = player.location
        // The bed position is the block the player occupies. Sending empty on waking clears the
        // sleeping position.
        val bed = if ( sleeping ) Optional.of( Vector3i( location.blockX, location.blockY, location.blockZ ) ) else Optional.empty()

        val metadata = WrapperPlayServerEntityMetadata( player.entityId, listOf(
            EntityData( POSE_INDEX, EntityDataTypes.ENTITY_POSE, if ( sleeping ) EntityPose.SLEEPING else currentPose( player ) ),
            EntityData( SLEEPING_POS_INDEX, EntityDataTypes.OPTIONAL_BLOCK_POSITION, bed ),
        ) )
        val wakeUp = WrapperPlayServerEntityAnimation( player.entityId, WrapperPlayServerEntityAnimation.EntityAnimationType.WAKE_UP )

        val viewers = player.viewers()
        viewers.sendPacket( metadata )
        if ( !sleeping )
            viewers.sendPacket (wakeUp)
    }

    override fun onPlayerMove( event: PlayerMoveEvent )
    {
        // Teleports are never blocked, even while the player is asleep.
        if ( event is PlayerTeleportEvent || !hasFlag( event.player, "asleep" ) )
            return

        val from = event.from
        val to = event.to ?: return

        // Only horizontal movement and rising are cancelled, so a sleeper can still fall or turn.
        // For example, moving from y 64.0 to 63.8 with the same x and z passes.
        event.cancelIf( from.x != to.x || from.z != to.z || to.y > from.y )
    }

    override fun onPlayerInteract( event: PlayerInteractEvent ) = event.cancelIf( hasFlag( event.player, "asleep" ) )

    override fun onEntityDamage( event: EntityDamageEvent )
    {
        val player = event.entity.getAsRb() ?: return
        // Damage that was already cancelled doesn't wake the player.
        if ( event.isCancelled )
            return

        // wake returns false for a player who is awake, so damage between sleeps leaves the
        // pending awake task alone. Damage during sleep wakes the player and starts a fresh awake
        // delay.
        if ( wake( player ) )
            scheduleSleep( player )
    }

    override fun onRemovePlayer( player: RbPlayer, reason: RemoveReason )
    {
        // This wakes the player for any reason of removal so that viewers get the real pose back.
        // For a player who isn't asleep it does nothing.
        wake( player )
    }
}
