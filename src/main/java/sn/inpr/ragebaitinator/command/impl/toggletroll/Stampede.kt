/*
 * Spawns a herd of six cows on safe ground around either the sender or the target, then steers
 * them at the target each tick. Steering goes by reflection to the server's internal navigation
 * object. A cow within one block damages the target through a fired damage event. The herd set is
 * kept on the target under the field "herd". The tick timer reads it to prune dead cows,
 * onRemovePlayer reads it to despawn the cows, and onEntityDamage reads it to cancel damage to any
 * cow in any target's herd. When the herd empties, the troll ends with RemoveReason.DONE.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.math.abs
import kotlin.math.max

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.entity.Cow
import org.bukkit.entity.Creature
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "stampede",
    description = "Unleashes a herd of cows on a player.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.COW_SPAWN_EGG,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Stampede: BaseToggleTroll(), EntityDamageSubscriber {
    companion object {
        // Speed passed to the cow navigation while chasing the target.
        private const val PURSUIT_SPEED_MULTIPLIER = 2.4
    }

    /**
     * Resolves the handle, the navigation object and its moveTo and stop methods once per cow, at
     * construction. Any missing method throws there, and init's catch turns that into the
     * spawnFailed error.
     */
    class CowNavigation(cow: Cow) {
        private val navigation: Any = cow.javaClass.getMethod("getHandle").invoke(cow).let { handle ->
            handle.javaClass.getMethod("getNavigation").invoke(handle)
        }
        private val moveTo = navigation.javaClass.getMethod(
            "moveTo",
            Double::class.java,
            Double::class.java,
            Double::class.java,
            Double::class.java
        ).apply {
            // A moveTo that exists but does not return a primitive boolean fails this check with
            // an exception, which init also catches.
            require(returnType == Boolean::class.java)
        }
        private val stop = navigation.javaClass.getMethod("stop")

        fun moveTo(location: Location) {
            moveTo.invoke(
                navigation,
                location.x,
                location.y,
                location.z,
                PURSUIT_SPEED_MULTIPLIER
            )
        }

        fun stop() {
            stop.invoke(navigation)
        }
    }

    private val fromShooter: Param<Boolean> = param<Boolean>(
        purpose = "From Shooter",
        description = "Should the cows be spawned from the shooter?",
        default = false
    )
    override val syntax: List<Parameter<*>> = withTarget(fromShooter)


    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // This flag is false by default, so the herd is placed around the target unless the caller
        // asks otherwise.
        val useShooterLocation = args.get(fromShooter)
        // The sender's location is used only when the sender is a player, the flag is set and both
        // are in the same world; otherwise the target's location is the centre.
        val source = (sender as? Player)
            ?.takeIf { useShooterLocation && it.world == target.world }
            ?.location
            ?.clone()
            ?: target.location.clone()
        // The target's location is passed too, so every spawn spot keeps at least 3 blocks from
        // both the centre and the target.
        val spawnLocations = source.safePositions(target.location)
        // safePositions returns at most six spots, so a shorter list means the search ran out of
        // room, and no cow has been spawned yet.
        if (spawnLocations.size < 6) {
            return errPlaceholdersOr("noSafeLocation", "%prefix% &cCould not find enough safe ground for the herd.", target)
        }

        val herd = mutableSetOf<Creature>()
        val navigators = mutableMapOf<Creature, CowNavigation>()
        // The set is stored before spawning, so each cow is already covered by onEntityDamage and
        // onRemovePlayer as soon as it is added.
        setField(target, "herd", herd)
        try {
            spawnLocations.forEach { location ->
                val cow = location.world!!.spawn(location, Cow::class.java)
                herd.add(cow)
                navigators[cow] = CowNavigation(cow)
            }
        } catch (exception: Exception) {
            return errPlaceholdersOr("spawnFailed", "%prefix% &cCould not spawn the herd or initialize cow navigation on this server.", target)
        }

        var ticks = 0
        setTaskTimer(target, {
            val currentHerd = getField<MutableSet<Creature>>(target, "herd") ?: return@setTaskTimer
            // The timer runs every tick, so routes are refreshed on ticks 0, 10, 20 and so on.
            // Repathing every tick would be needlessly costly.
            val refreshRoute = ticks++ % 10 == 0

            try {
                // Iterating over a copy lets dead cows be removed from the live set inside the
                // loop.
                currentHerd.toList().forEach { cow ->
                    if (!cow.isValid || cow.isDead) {
                        currentHerd.remove(cow)
                        navigators.remove(cow)
                        cow.remove()
                        return@forEach
                    }

                    // A cow in another world cannot reach the target, so its path is stopped on
                    // refresh ticks and it is skipped.
                    if (cow.world != target.world) {
                        if (refreshRoute) navigators[cow]?.stop()
                        return@forEach
                    }

                    val player = target.bukkit
                    // A squared distance of 1.0 means within one block. The check runs every tick,
                    // so a touching cow can hit the target up to 20 times a second.
                    if (player != null && cow.location.distanceSquared(target.location) <= 1.0) {
                        val damageSource = DamageSource.builder(DamageType.MOB_ATTACK)
                            .withCausingEntity(cow)
                            .withDirectEntity(cow)
                            .withDamageLocation(cow.location)
                            .build()
                        // Firing the event lets other listeners cancel the hit or change its
                        // amount, and the damage applied afterwards is the event's final value.
                        val damageEvent = EntityDamageByEntityEvent(
                            cow,
                            player,
                            EntityDamageEvent.DamageCause.ENTITY_ATTACK,
                            damageSource,
                            1.0
                        )
                        Bukkit.getPluginManager().callEvent(damageEvent)
                        if (!damageEvent.isCancelled) {
                            target.damage(damageEvent.damage, cow)
                        }
                    }

                    if (refreshRoute) {
                        navigators[cow]?.moveTo(target.location)
                    }
                }

                // This is reached only after every cow has died or despawned.
                if (currentHerd.isEmpty()) {
                    removePlayer(target, RemoveReason.DONE)
                }
            } catch (exception: Exception) {
                // errPlaceholdersOr removes the target, which cancels this timer and despawns the
                // herd, so a failure is logged and told to the sender once.
                Bukkit.getLogger().warning("Stampede navigation failed for ${target.name}: $exception")
                sender.sendMessage(
                    errPlaceholdersOr("navigationFailed", "%prefix% Stampede stopped because cow navigation failed.", target).toString()
                )
            }
        }, 0L, 1L)

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%just made some cows really angry", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer being chased by cows", target)
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Despawns whatever cows are left, whatever the reason for removal.
        getField<MutableSet<Creature>>(player, "herd")?.forEach(Creature::remove)
    }

    override fun onEntityDamage(event: EntityDamageEvent) {
        // Checks the herds of all current targets, so a cow from any stampede is immune to all
        // damage.
        val creature = event.entity as? Creature ?: return
        event.cancelIf(
            fieldValues<Set<Creature>>("herd")
                .any { herd -> herd.contains(creature) }
        )
    }

    /**
     * Searches square rings of Chebyshev radius 0 to 5 around this location, keeping only the
     * ring's edge cells. In each column it tries heights 0, +1, -1, +2, -2 and takes the first
     * spot with a solid, non-magma floor and two empty blocks above it. The search stops at six
     * spots.
     */
    private fun Location.safePositions(targetLocation: Location): List<Location> {
        val targetWorld = world ?: return emptyList()
        val safeLocations = mutableListOf<Location>()

        for (radius in 0..5) {
            for (dx in -radius..radius) {
                for (dz in -radius..radius) {
                    // For example, at radius 2 the corner (2,2) is about 2.83 blocks from a
                    // block-centred source and fails farEnough. At radius 3, (3,0) is exactly 3.0
                    // and passes, so the inner rings mostly yield nothing.
                    if (max(abs(dx), abs(dz)) != radius) continue
                    val exactX = blockX + dx + 0.5
                    val exactZ = blockZ + dz + 0.5
                    if (!farEnough(exactX, exactZ, this.x, this.z) || !farEnough(exactX, exactZ, targetLocation.x, targetLocation.z)) continue

                    for (dy in listOf(0, 1, -1, 2, -2)) {
                        val x = blockX + dx
                        val y = blockY + dy
                        val z = blockZ + dz
                        // The floor below and the head block above must both lie inside the
                        // world's height limits.
                        if (y <= targetWorld.minHeight || y + 1 >= targetWorld.maxHeight) continue

                        val floor = targetWorld.getBlockAt(x, y - 1, z)
                        if (!floor.type.isOccluding || floor.type == Material.MAGMA_BLOCK) continue
                        if (!targetWorld.getBlockAt(x, y, z).isEmpty || !targetWorld.getBlockAt(x, y + 1, z).isEmpty) continue

                        safeLocations.add(Location(targetWorld, x + 0.5, y.toDouble(), z + 0.5))
                        if (safeLocations.size == 6) return safeLocations
                        // Only one spot is taken per column, so cows are never stacked vertically.
                        break
                    }
                }
            }
        }

        return safeLocations
    }

    internal fun farEnough(x: Double, z: Double, referenceX: Double, referenceZ: Double): Boolean {
        val dx = x - referenceX
        val dz = z - referenceZ
        // Squared distances are compared to avoid a square root, so exactly 3 blocks counts as far
        // enough.
        return dx * dx + dz * dz >= 3.0 * 3.0
    }
}
