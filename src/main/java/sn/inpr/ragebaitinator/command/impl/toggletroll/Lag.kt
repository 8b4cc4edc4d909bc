/*
 * Adds artificial latency to one player's connection by putting a Netty duplex handler at the head
 * of their channel pipeline. init builds a LagHandler from the RTT and jitter arguments, swaps it
 * into the pipeline on the channel's event loop, and stores it with its channel as a Session on
 * the target. Every inbound read and outbound write goes through a Lane, which holds it until its
 * deadline and releases it from a timer on that same event loop. Disabling, player removal and
 * channel shutdown all end with the lanes either flushing or discarding what they still hold.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import io.netty.channel.Channel
import io.netty.channel.ChannelDuplexHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import io.netty.util.ReferenceCountUtil
import io.netty.util.concurrent.ScheduledFuture
import java.nio.channels.ClosedChannelException
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.bukkit.Material
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "lag",
    description = "Makes a player \"lag\".",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.REPEATER,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Lag : BaseToggleTroll() {

    /**
     * Both values are read only once, in init, and passed to the handler; a running session keeps
     * the values it started with.
     */
    private val rtt = Param(Long::class, "RTT", "The round-trip time (RTT) in milliseconds (min 2, max 10000)", true, default = 300L, range = 2L..10000L)
    private val jitter = Param(Long::class, "Jitter", "The amount of randomness to add to the RTT (min 0, max 100)", true, default = 5L, range = 0L..100L)

    override val syntax = withTarget(rtt, jitter)

    /**
     * Delays packets in one direction. Each packet is due at now plus its own
     * delay, but never before the packet queued ahead of it on the same lane.
     * That way the packets stay in order and bunch up or spread apart as the
     * jitter changes.
     *
     * All methods of one [Lane] must run on the channel's event loop.
     */
    private class Lane {
        private class Held(val deadline: Long, val pass: () -> Unit, val discard: () -> Unit)

        // Deadlines in this queue never decrease from head to tail, because each one is at least
        // the previous value of last, so only the head needs checking.
        private val held = ArrayDeque<Held>()
        // Non-null while a release is scheduled, so at most one timer runs per lane at a time.
        private var timer: ScheduledFuture<*>? = null
        private var last: Long = 0 // deadline of the last packet queued on this lane

        /**
         * Queues [pass] to run once the packet is due; [discard] runs instead
         * if the packet gets dropped.
         */
        fun hold(ctx: ChannelHandlerContext, delayNanos: Long, pass: () -> Unit, discard: () -> Unit) {
            val now = System.nanoTime()
            val deadline = max(last, now + delayNanos) // never overtake the packet ahead
            last = deadline
            // A packet goes straight through only when the lane is empty and its delay is zero,
            // for example after enabled turns false; otherwise it waits even if already due, so it
            // cannot pass packets queued ahead of it.
            if (held.isEmpty() && deadline <= now) {
                pass() // nothing delayed ahead and no wait due: nothing to overtake
                return
            }
            held.addLast(Held(deadline, pass, discard))
            if (timer == null) arm(ctx)
        }

        // Schedules a release for when the head of the queue is due
        private fun arm(ctx: ChannelHandlerContext) {
            // The head may already be due by the time this runs, so a negative wait becomes zero
            // and the release runs on the next executor turn.
            val delay = (held.first().deadline - System.nanoTime()).coerceAtLeast(0)
            timer = ctx.executor().schedule({ release(ctx) }, delay, TimeUnit.NANOSECONDS)
        }

        private fun release(ctx: ChannelHandlerContext) {
            // Cleared first so that the arm call at the end can schedule the next release.
            timer = null
            val now = System.nanoTime()
            // Every packet that is due goes out in queue order in a single pass; the first one not
            // yet due stops the loop, since everything behind it is due no earlier.
            while (held.isNotEmpty() && held.first().deadline <= now) {
                held.removeFirst().pass()
            }
            if (held.isNotEmpty()) arm(ctx)
        }

        /** Releases everything right away. */
        fun flushAll() {
            timer?.cancel(false)
            timer = null
            while (held.isNotEmpty()) held.removeFirst().pass()
            // Resetting last lets the next packet be timed from now alone instead of from a
            // deadline that was cut short.
            last = 0
        }

        /** Drops everything without writing (channel already dead). */
        fun discardAll() {
            timer?.cancel(false)
            timer = null
            while (held.isNotEmpty()) held.removeFirst().discard()
        }
    }

    private class Road(val inbound: Lane, val outbound: Lane) {
        fun flushAll() {
            outbound.flushAll()
            inbound.flushAll()
        }

        fun discardAll() {
            inbound.discardAll()
            outbound.discardAll()
        }
    }

    /**
     * rtt and jitter are in milliseconds; enabled is volatile because disable may set it from any
     * thread while the event loop reads it.
     */
    private class LagHandler(@Volatile var rtt: Long, @Volatile var jitter: Long) : ChannelDuplexHandler() {

        @Volatile
        var enabled = true
        private val road = Road(Lane(), Lane())

        // Each direction gets half of the round-trip time, so a full round trip
        // adds rtt (±jitter)
        private fun oneTripNanos(): Long {
            if (!enabled) return 0
            // Example: rtt 300 with a random offset of 4 gives 304 / 2 = 152 ms each way. With rtt
            // 2 and jitter 100 the sum can be negative, so it is clamped to 0.
            val millis = (rtt + MathUtil.random(-jitter, jitter)) / 2
            return TimeUnit.MILLISECONDS.toNanos(millis.coerceAtLeast(0))
        }

        /**
         * Stops delaying, then on the channel's event loop releases everything
         * still held and removes the handler.
         */
        fun disable(channel: Channel) {
            enabled = false
            // Lane methods must run on the event loop, so the flush and the removal are queued
            // there and not run on the calling thread.
            channel.eventLoop().execute {
                if (channel.pipeline().context(this) == null) return@execute // already removed
                road.flushAll() // disabling mid-session must not discard anything
                // handlerRemoved runs next, but it finds both lanes already empty.
                channel.pipeline().remove(this)
            }
        }

        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            // If the packet is dropped it never reaches the next handler, so its reference count
            // is released here.
            road.inbound.hold(ctx, oneTripNanos(), { ctx.fireChannelRead(msg) }) {
                ReferenceCountUtil.release(msg)
            }
        }

        override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
            road.outbound.hold(ctx, oneTripNanos(),
                pass = { ctx.writeAndFlush(msg, promise) },
                discard = {
                    ReferenceCountUtil.release(msg)
                    promise.tryFailure(ClosedChannelException())
                })
        }

        // The channel is gone: drop whatever is still held
        override fun channelInactive(ctx: ChannelHandlerContext) {
            road.discardAll()
            ctx.fireChannelInactive()
        }

        override fun handlerRemoved(ctx: ChannelHandlerContext) {
            // While the channel is alive held packets are delivered, otherwise dropped
            if (ctx.channel().isActive) road.flushAll()
            else road.discardAll()
        }
    }

    /**
     * Keeps the channel next to its handler so that disable can queue work on the right event
     * loop.
     */
    private class Session(val channel: Channel, val handler: LagHandler)

    override fun onDisable() {
        /**
         * Ends every stored session, each on its own channel's event loop.
         */
        fieldValues<Session>("session").forEach { it.handler.disable(it.channel) }
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val rtt = args.get(this.rtt)
        val jitter = args.get(this.jitter)

        // The error placeholders are returned when there is no packetEventsUser or when its
        // channel is not a Netty Channel.
        val channel = target.packetEventsUser?.channel as? Channel
            ?: return errPlaceholdersOr(
                "noConnection",
                "%prefix% &cCould not find %player%'s connection",
                target
            )

        val handler = LagHandler(rtt, jitter)
        // replaces a handler left over from an earlier session
        channel.eventLoop().execute {
            val pipeline = channel.pipeline()
            // Netty rejects a second handler with the same name, so any older one is taken out
            // first; its handlerRemoved then flushes or drops what it held.
            if (pipeline.get(HANDLER) != null) pipeline.remove(HANDLER)
            // At the head of the pipeline the handler sees inbound packets first and outbound
            // packets last, so the whole pipeline sits inside the delay.
            pipeline.addFirst(HANDLER, handler)
        }
        // The session is stored right away, while the pipeline change is still queued on the event
        // loop.
        setField(target, "session", Session(channel, handler))

        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now on Wi-Fi",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        // Only the message is built here; the handler itself is disabled in onRemovePlayer.
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%is no longer lagging",
            target
        )
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Nothing to undo when no session was stored for this player.
        val session = getField<Session>(player, "session") ?: return
        session.handler.disable(session.channel)
    }

    private companion object {
        @Deprecated("Internal pipeline name")
        const val HANDLER = "ragebaitinator_lag"
    }
}
