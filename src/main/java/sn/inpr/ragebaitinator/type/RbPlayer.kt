/*
 * A player wrapper keyed by UUID. It holds no Bukkit object, so it stays valid across a relog, and
 * every member looks the live player up again. Equality and hash use the UUID alone, so a fresh
 * RbPlayer(uuid) finds the same map entry as the one stored earlier.
 */
package sn.inpr.ragebaitinator.type

import com.github.retrooper.packetevents.PacketEvents
import com.github.retrooper.packetevents.protocol.player.User
import com.github.retrooper.packetevents.wrapper.PacketWrapper
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityAnimation
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.block.data.BlockData
import org.bukkit.damage.DamageSource
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.util.Vector
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.BaseCommand
import sn.inpr.ragebaitinator.utility.ChatUtil
import sn.inpr.ragebaitinator.utility.PlayerUtil
import java.util.UUID

class RbPlayer(val uuid: UUID) {
    companion object {
        /**
         * Every online player, read anew on each access.
         */
        val online: List<RbPlayer> get() = Bukkit.getOnlinePlayers().map { RbPlayer(it.uniqueId) }
    }

    // The seven members below are read both as properties and through getters or setters, so
    // each property gets its own JVM name and the getter or setter form forwards to it.
    @get:JvmName("bukkit")
    val bukkit: Player? get() = Bukkit.getPlayer(uuid)
    fun getBukkit() = bukkit

    @get:JvmName("name")
    val name: String get() = bukkit?.name ?: uuid.toString()
    fun getName() = name

    @get:JvmName("location")
    val location: Location get() = player.location
    fun getLocation() = location

    @get:JvmName("world")
    val world: World get() = player.world
    fun getWorld() = world

    @get:JvmName("health") @set:JvmName("health")
    var health: Double
        get() = player.health
        set(value) { bukkit?.health = value }
    fun setHealth(value: Double) { health = value }

    @get:JvmName("velocity") @set:JvmName("velocity")
    var velocity: Vector
        get() = player.velocity
        set(value) { bukkit?.velocity = value }
    fun setVelocity(value: Vector) { velocity = value }

    // An offline player counts as dead: nothing about them can be changed in the world.
    @get:JvmName("dead")
    val isDead: Boolean get() = bukkit?.isDead ?: true
    fun isDead() = isDead

    private val player: Player get() = bukkit ?: throw IllegalStateException("Player $uuid is offline")

    val isOnline: Boolean get() = bukkit?.isOnline == true
    val compassTarget: Location get() = player.compassTarget
    val eyeHeight: Double get() = player.eyeHeight
    val entityId: Int get() = player.entityId
    /**
     * The entity id other clients know this player's body by.
     */
    val bodyEntityId: Int get() = entityId
    val itemInOffHand: ItemStack get() = player.inventory.itemInOffHand
    val helmet: ItemStack? get() = player.inventory.helmet
    val gameMode: GameMode get() = player.gameMode
    val playerTimeOffset: Long get() = player.playerTimeOffset
    val isSwimming: Boolean get() = bukkit?.isSwimming == true
    val isSneaking: Boolean get() = bukkit?.isSneaking == true
    val isInsideVehicle: Boolean get() = bukkit?.isInsideVehicle == true
    val isInvulnerable: Boolean get() = bukkit?.isInvulnerable == true

    var isGliding: Boolean
        get() = bukkit?.isGliding == true
        set(value) { bukkit?.isGliding = value }
    var isFlying: Boolean
        get() = bukkit?.isFlying == true
        set(value) { bukkit?.isFlying = value }
    var allowFlight: Boolean
        get() = bukkit?.allowFlight == true
        set(value) { bukkit?.allowFlight = value }
    var flySpeed: Float
        get() = player.flySpeed
        set(value) { bukkit?.flySpeed = value }
    var walkSpeed: Float
        get() = player.walkSpeed
        set(value) { bukkit?.walkSpeed = value }
    var fallDistance: Float
        get() = player.fallDistance
        set(value) { bukkit?.fallDistance = value }
    var foodLevel: Int
        get() = player.foodLevel
        set(value) { bukkit?.foodLevel = value }
    var saturation: Float
        get() = player.saturation
        set(value) { bukkit?.saturation = value }
    var fireTicks: Int
        get() = player.fireTicks
        set(value) { bukkit?.fireTicks = value }

    val packetEventsUser: User? get() = bukkit?.let { PacketEvents.getAPI().playerManager.getUser(it) }

    /**
     * Every other online player.
     */
    val others: List<RbPlayer> get() = online.filter { it != this }

    /**
     * The online players in the same world who can see this one, and this player too unless
     * [includeSelf] is false.
     */
    fun viewers(includeSelf: Boolean = true): List<RbPlayer> {
        val self = bukkit ?: return emptyList()
        return online.filter {
            if (it == this) includeSelf
            else it.bukkit?.let { other -> other.world == self.world && other.canSee(self) } == true
        }
    }

    fun canSee(other: RbPlayer): Boolean {
        val target = other.bukkit ?: return false
        return bukkit?.canSee(target) == true
    }

    fun isOnGround(): Boolean = bukkit?.isOnGround == true

    fun isInVoid(): Boolean = bukkit?.let { PlayerUtil.inVoid(it, 0.0) } == true

    fun isImmune(troll: BaseCommand): Boolean =
        bukkit?.hasPermission("ragebaitinator.immune.${troll.info.name}") == true

    fun teleport(location: Location) {
        bukkit?.teleport(location)
    }

    /**
     * Teleports and then gives back the velocity the player had, which a teleport resets.
     */
    fun teleportRetainVelocity(location: Location) {
        val player = bukkit ?: return
        val velocity = player.velocity
        player.teleport(location)
        player.velocity = velocity
    }

    fun damage(amount: Double) {
        bukkit?.damage(amount)
    }

    fun damage(amount: Double, source: Entity) {
        bukkit?.damage(amount, source)
    }

    fun damage(amount: Double, source: DamageSource) {
        bukkit?.damage(amount, source)
    }

    /**
     * Takes [amount] health straight off, with no damage event, knock-back or armour, and shows
     * the hurt flash to the player and everyone who sees them and plays the hurt sound to the
     * player.
     */
    fun packetDamage(amount: Double) {
        val player = bukkit ?: return
        if (player.isDead) return
        player.health = (player.health - amount).coerceAtLeast(0.0)
        viewers().sendPacket(
            WrapperPlayServerEntityAnimation(player.entityId, WrapperPlayServerEntityAnimation.EntityAnimationType.HURT)
        )
        player.playSound(player.location, "entity.player.hurt", 1f, 1f)
    }

    fun nearbyEntities(radius: Double): List<Entity> =
        bukkit?.getNearbyEntities(radius, radius, radius) ?: emptyList()

    fun hideEntity(entity: Entity) {
        bukkit?.hideEntity(Main.instance(), entity)
    }

    fun showEntity(entity: Entity) {
        bukkit?.showEntity(Main.instance(), entity)
    }

    fun sendPacket(vararg packets: PacketWrapper<*>) {
        val player = bukkit ?: return
        packets.forEach { PacketEvents.getAPI().playerManager.sendPacket(player, it) }
    }

    /**
     * Sends without passing the packet listeners, so the plug-in's own send handlers leave it alone.
     */
    fun sendPacketSilently(packet: PacketWrapper<*>) {
        val player = bukkit ?: return
        PacketEvents.getAPI().playerManager.sendPacketSilently(player, packet)
    }

    fun sendBlockChange(location: Location, data: BlockData) {
        bukkit?.sendBlockChange(location, data)
    }

    fun playSound(location: Location, sound: String, volume: Float, pitch: Float) {
        bukkit?.playSound(location, sound, volume, pitch)
    }

    fun setPlayerTime(time: Long, relative: Boolean) {
        bukkit?.setPlayerTime(time, relative)
    }

    fun resetPlayerTime() {
        bukkit?.resetPlayerTime()
    }

    /**
     * Sends a chat message, turning `&` colour codes into section-sign codes.
     */
    fun send(text: String) {
        bukkit?.sendMessage(ChatUtil.color(text))
    }

    override fun equals(other: Any?): Boolean = other is RbPlayer && other.uuid == uuid

    override fun hashCode(): Int = uuid.hashCode()

    override fun toString(): String = "RbPlayer($name)"
}
