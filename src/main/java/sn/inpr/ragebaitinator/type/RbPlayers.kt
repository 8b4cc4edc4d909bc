/*
 * Extensions that turn Bukkit players into RbPlayers and act on groups of them. Each pair such as
 * rb and getRb() is read in both forms, so one side of each pair has its own JVM name.
 */
package sn.inpr.ragebaitinator.type

import com.github.retrooper.packetevents.wrapper.PacketWrapper
import org.bukkit.World
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import sn.inpr.ragebaitinator.Main

val Player.rb: RbPlayer get() = RbPlayer(uniqueId)

@JvmName("rbOf")
fun Player.getRb(): RbPlayer = rb

/**
 * The wrapper if this entity is a player, otherwise null.
 */
val Entity.asRb: RbPlayer? get() = (this as? Player)?.rb

@JvmName("asRbOf")
fun Entity.getAsRb(): RbPlayer? = asRb

/**
 * The shooter if it is a player, otherwise null.
 */
val Projectile.shooterRb: RbPlayer? get() = (shooter as? Player)?.rb

@JvmName("shooterRbOf")
fun Projectile.getShooterRb(): RbPlayer? = shooterRb

fun World.getRbPlayers(): List<RbPlayer> = players.map { it.rb }

fun Iterable<RbPlayer>.sendPacket(packet: PacketWrapper<*>) = forEach { it.sendPacket(packet) }

/**
 * Hides these players from [viewer] and shows them again at once, so the viewer's client is sent
 * their profile and spawn packets anew.
 */
fun Iterable<RbPlayer>.refreshFor(viewer: RbPlayer) {
    val viewerPlayer = viewer.bukkit ?: return
    forEach {
        val player = it.bukkit ?: return@forEach
        viewerPlayer.hidePlayer(Main.instance(), player)
        viewerPlayer.showPlayer(Main.instance(), player)
    }
}
