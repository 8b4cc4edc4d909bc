/*
 * Shows a target a client-side thunderstorm and lightning while the real world weather stays as it
 * is. init sends the storm state through brew and, unless the interval is 0, starts a randomised
 * timer that calls flash. onPacketSend keeps the storm in place by dropping the server's own
 * weather packets to tracked players and by calling brew again shortly after each respawn. When
 * the troll ends, onRemovePlayer uses clear to send the world's actual rain and thunder state
 * back, except on logout.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.protocol.world.Location
import com.github.retrooper.packetevents.util.Vector3d
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerChangeGameState
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity
import io.github.retrooper.packetevents.util.SpigotReflectionUtil
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.MathUtil
import java.util.UUID
import kotlin.math.floor

/**
 * Storm implements a permanent storm using CHANGE_GAME_STATE, rather than normal weather.
 */

@CommandInfo(
    name = "storm",
    description = "The perfect weather for sulking.",
    category = CommandInfo.Category.WORLD,
    icon = Material.LIGHTNING_ROD,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Storm : BaseToggleTroll(), PacketEventSendSubscriber {
    /**
     * A Double with default 8.0 and no range given here. init clamps positive values to 1 to 60
     * seconds, and 0 or less turns lightning off.
     */
    private val interval = Param(
        Double::class,
        "Interval",
        "About how many seconds are between lightning flashes (min 1, max 60). Set to 0 for no lightning.",
        true,
        emptyList(),
        false,
        emptyList(),
        8.0
    )

    override val syntax = withTarget(interval)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val interval = args[this.interval]

        brew(target)

        if (interval > 0.0) {
            // Example: 8.0 seconds gives 160 ticks, so the random timer gets 80, 80 and 240. A
            // value of 0.5 is raised to 1.0 and gives 20 ticks, so the timer gets 10, 10 and 30.
            val ticks = (interval.coerceIn(1.0, 60.0) * 20).toLong()

            setTaskRandomTimer(target, { flash(target) }, ticks / 2, ticks / 2, 3 * ticks / 2)
        }

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now in the middle of a storm", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr(
        "deinit", "%prefix% %c1%%player%%c2%'s sky has cleared up", target
    )

    /**
     * Skipped for offline players and for LOGOUT, so only the other removal reasons restore the
     * real sky with clear.
     */
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) =
        if (player.isOnline && reason != RemoveReason.LOGOUT) clear(player) else Unit

    /** Sends the given GameState packet to the given Player */
    private fun send(player: RbPlayer, reason: WrapperPlayServerChangeGameState.Reason, value: Float) =
        player.sendPacketSilently(WrapperPlayServerChangeGameState(reason, value))

    /** Make it rain for the given player, if they're online and in the overworld */
    private fun brew(player: RbPlayer) {
        // Storm packets are only sent in NORMAL worlds. Elsewhere the call does nothing, and a
        // later respawn calls brew again.
        if (!player.isOnline || player.world.environment != World.Environment.NORMAL) return
        send(player, WrapperPlayServerChangeGameState.Reason.BEGIN_RAINING, 0F)
        send(player, WrapperPlayServerChangeGameState.Reason.RAIN_LEVEL_CHANGE, 1F)
        send(player, WrapperPlayServerChangeGameState.Reason.THUNDER_LEVEL_CHANGE, 1F)
    }

    /** Sends packets showing only the current weather for the given player */
    private fun clear(player: RbPlayer) {
        val world = player.world

        // Rain and thunder are each set from the world's own state, so the client ends up matching
        // the server.
        if (world.hasStorm()) {
            send(player, WrapperPlayServerChangeGameState.Reason.BEGIN_RAINING, 0F)
            send(player, WrapperPlayServerChangeGameState.Reason.RAIN_LEVEL_CHANGE, 1F)
        } else {
            send(player, WrapperPlayServerChangeGameState.Reason.END_RAINING, 0F)
            send(player, WrapperPlayServerChangeGameState.Reason.RAIN_LEVEL_CHANGE, 0F)
        }

        send(player, WrapperPlayServerChangeGameState.Reason.THUNDER_LEVEL_CHANGE, if (world.isThundering) 1F else 0F)
    }

    /** Flashes lightning at a random place within a 12-48 block radius of the player. */
    private fun flash(player: RbPlayer) {
        if (player.isDead) return
        if (player.world.environment != World.Environment.NORMAL) return

        // Picks a point 12 to 48 blocks away in a random direction, then places the bolt one block
        // above the highest block in that column.
        val angle = MathUtil.random(0.0, 360.0)
        val distance = MathUtil.random(12.0, 48.0)

        val x = player.location.x + MathUtil.rcos(angle) * distance
        val z = player.location.z + MathUtil.rsin(angle) * distance
        val y = player.world.getHighestBlockYAt(floor(x).toInt(), floor(z).toInt()) + 1.0

        // This is only a spawn packet with a fresh entity id and UUID. Nothing is spawned on the
        // server, so only this player sees the bolt.
        player.sendPacket(
            WrapperPlayServerSpawnEntity(
                SpigotReflectionUtil.generateEntityId(),
                UUID.randomUUID(),
                EntityTypes.LIGHTNING_BOLT,
                Location(x, y, z, 0F, 0F),
                0F, 0, Vector3d.zero()
            )
        )
    }

    override fun onPacketSend(event: PacketSendEvent) {
        // Packets to a user whose UUID is not yet known are ignored.
        val uuid = event.user.uuid ?: return

        if (hasPlayer(uuid)) {
            // Re-apply the storm shortly after a respawn
            if (event.packetType == PacketType.Play.Server.RESPAWN) {
                // Runs 2 ticks later and checks hasPlayer again, since the troll may have been
                // turned off in between.
                Main.runTaskLater({
                    Bukkit.getPlayer(uuid)?.also { if (hasPlayer(uuid)) brew(it.rb) }
                }, 2)
            } else if (event.packetType == PacketType.Play.Server.CHANGE_GAME_STATE) {
                // Every rain and thunder change the server sends to a tracked player is cancelled,
                // so real weather cannot undo the fake storm. brew and clear send through
                // sendPacketSilently instead.
                val wrapper = WrapperPlayServerChangeGameState(event)

                when (wrapper.reason) {
                    WrapperPlayServerChangeGameState.Reason.BEGIN_RAINING,
                    WrapperPlayServerChangeGameState.Reason.END_RAINING,
                    WrapperPlayServerChangeGameState.Reason.RAIN_LEVEL_CHANGE,
                    WrapperPlayServerChangeGameState.Reason.THUNDER_LEVEL_CHANGE -> event.isCancelled = true
                    else -> Unit
                }
            }
        }
    }
}
