/*
 * Traps a targeted player in a shaft that is dug beneath them as they fall. init stores a
 * SinkholeState under the "sinkhole" field and opens the first hole, then a per-tick timer digs
 * deeper when the player drops, pushes them down if they rise and pulls them back over the start
 * column. Air is placed through Blocks under the state's rollbackOwner. While the field exists,
 * fall damage is cancelled.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.math.abs
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.util.Vector
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Conditions
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.database.Blocks
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil

@CommandInfo(
    name = "sinkhole",
    description = "Conjures a sinkhole beneath a player.",
    category = CommandInfo.Category.WORLD,
    icon = Material.SUSPICIOUS_SAND,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH],
)
class Sinkhole : BaseToggleTroll(), EntityDamageSubscriber {
    /**
     * startLocation fixes the shaft's column, pastPlayerLocation holds the lowest height reached
     * so far, and the random rollbackOwner keeps each session's block changes separate.
     */
    data class SinkholeState(
        var startLocation: Location,
        var pastPlayerLocation: Location,
        val rollbackOwner: String = "sinkhole:${java.util.UUID.randomUUID()}",
    )

    /**
     * checks to see if there is a floor below the player so they don't fall into the void
     */
    fun floorBelowPlayer(player: RbPlayer): Boolean {
        /**
         * Off the main thread, an unloaded chunk counts as no floor instead of being read.
         */
        if (!Bukkit.isPrimaryThread() && !player.location.chunk.isLoaded) return false
        /**
         * Checks layer by layer from the player's height down to the lower limit and stops at the
         * first solid block in that layer's cylinder, e.g. from y 64 with stone at y 10 it returns
         * true once the scan reaches 10.
         */
        for (y in player.location.y.toInt() downTo LocationUtil.downHeightLimit) {
            val vec = player.location.toVector().setY(y.toDouble())
            for (l in (LocationUtil.cylinder(vec, 8.0, 1))) {
                val loc = l.toLocation(player.world)
                if (loc.block.type.isSolid) return true
            }
        }
        return false
    }

    override fun conditions(target: RbPlayer): Conditions =
        Conditions(target).notDead()
            .notInVoid()
            .condition("There must be a floor below the player.", "noFloor", floorBelowPlayer(target))

    /**
     * Replaces the solid blocks in a cylinder with air under the player's rollback owner
     * and releases those blocks again after 60 ticks.
     */
    fun sink(
        cylinder: Set<Vector>,
        player: RbPlayer,
    ) {
        player.isFlying = false
        // With no stored state there is no owner to tag changes with, so nothing is dug, which is
        // why init sets the field before its first call.
        val owner = ((rawField(player, "sinkhole") as SinkholeState?)?.rollbackOwner ?: return)
        val blocks =
            cylinder
                .map { l -> l.toLocation(player.world).block }
                .filter { block -> block.type.isSolid }
        if (blocks.isEmpty()) return

        Blocks.place(owner, blocks.map { block -> block to Material.AIR })
        // This delayed release covers only this batch, and onRemovePlayer releases whatever the
        // owner still holds.
        Main.runTaskLater({ Blocks.release(owner, blocks) }, 60L)
    }

    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args,
    ): Placeholders {
        setField(target, "sinkhole", SinkholeState(target.location, target.location))
        val cylinder =
            (LocationUtil.cylinder(target.location.toVector().add(org.bukkit.util.Vector(0.0, -2.0, 0.0)), 2.0, 3))
        sink(cylinder, target)
        setTaskTimer(
            target,
            {
                if (this.hasField(target, "sinkhole")) {
                    // Reaching the void or losing every floor ends the session as DONE, which
                    // skips the teleport back in onRemovePlayer.
                    if (target.isInVoid() || !floorBelowPlayer(target)) {
                        removePlayer(target, RemoveReason.DONE)
                        return@setTaskTimer
                    }
                    val sinkhole = this.rawField(target, "sinkhole") as SinkholeState?
                    val l = sinkhole!!.startLocation.toVector().setY(target.location.y).toLocation(target.world)
                    // A new low digs three blocks under the start column at the current height and
                    // records it, e.g. past y 60 and now 59.4 digs around y 56.4 and stores 59.4.
                    if (target.location.y < sinkhole.pastPlayerLocation.y) {
                        val cylinder =
                            (LocationUtil.cylinder(l.toVector().add(org.bukkit.util.Vector(0.0, -3.0, 0.0)), 2.0, 4))
                        sink(cylinder, target)
                        sinkhole.pastPlayerLocation = target.location
                    } else if (target.location.y > sinkhole.pastPlayerLocation.y) {
                        // Rising above the low, say from 59.4 to 60, puts the player at 58.4 with
                        // their velocity kept, so they cannot climb out.
                        val loc = sinkhole.pastPlayerLocation.clone().add(0.0, -1.0, 0.0)
                        target.teleportRetainVelocity(loc)
                    }

                    val diffX: Double = abs(target.location.x - l.x)
                    val diffZ: Double = abs(target.location.z - l.z)
                    // Drifting over 1.28 blocks from the column on either axis snaps the player
                    // back onto it at the same height and facing.
                    if (diffX > 1.28 || diffZ > 1.28) {
                        val copy = l.clone()
                        copy.y = target.location.y
                        copy.setYaw(target.location.yaw)
                        copy.setPitch(target.location.pitch)
                        target.teleportRetainVelocity(copy)
                    }
                }
            },
            0L,
            1L,
        )
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%has been sent on a journey to the center of the earth", target)
    }

    override fun deinit(
        sender: CommandSender,
        target: RbPlayer,
    ): Placeholders = placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has been returned back to the surface", target)

    /**
     * Every reason removes the state and releases all blocks still held under its owner, which
     * also ends the fall-damage cancel.
     */
    override fun onRemovePlayer(
        player: RbPlayer,
        reason: RemoveReason,
    ) {
        // Reasons other than DONE and DEATH clear accumulated fall distance and return the player
        // to the start, or leave them in place if no state exists.
        if (reason != RemoveReason.DONE && reason != RemoveReason.DEATH) {
            player.fallDistance = 0f
            val sinkhole = rawField(player, "sinkhole") as SinkholeState?
            val startLocation = sinkhole?.startLocation ?: player.location
            player.teleport(startLocation)
        }
        (rawTakeField(player, "sinkhole") as SinkholeState?)?.let { Blocks.release(it.rollbackOwner) }
    }

    override fun onEntityDamage(event: EntityDamageEvent) {
        val player = event.entity as? Player ?: return
        event.cancelIf(event.cause == EntityDamageEvent.DamageCause.FALL && this.hasField(player.uniqueId, "sinkhole"))
    }
}
