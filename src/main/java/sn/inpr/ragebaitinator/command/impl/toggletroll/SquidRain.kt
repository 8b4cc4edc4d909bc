/*
 * Spawns a squid every 2 ticks at a random point 3 to 5 blocks out around the target and 14 blocks
 * above it, and removes each squid 100 ticks after it spawns. Each squid is tagged in its
 * persistent data, and onEntityDamage cancels any damage to a tagged squid younger than 100 ticks,
 * which covers its whole life. Only the init and deinit messages come from the placeholder
 * lookups.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.Squid
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.persistence.PersistentDataType

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "squidrain",
    description = "Rains squids upon a player.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.INK_SAC,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class SquidRain: BaseToggleTroll(), EntityDamageSubscriber {
    /**
     * Marks squids spawned by this troll so they are protected from damage while they fall
     */
    val markKey: NamespacedKey = Main.makeKey("ragebaitinatorSquidRain")

    fun mark(entity: Entity) {
        entity.persistentDataContainer.set(markKey, PersistentDataType.BYTE, 1)
    }

    /**
     * Only the key's presence with the BYTE type is checked, so the stored value 1 plays no part.
     */
    fun isMarked(entity: Entity) = entity.persistentDataContainer.has(markKey, PersistentDataType.BYTE)


    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setTaskTimer(target, {
            // random location in circular area
            val distance = MathUtil.random(3.0, 5.0)
            val yaw = MathUtil.random(0.0, 360.0)
            // The height offset is fixed at 14, so only the horizontal spot varies, from distance
            // and yaw.
            val (x, y, z) = Triple(MathUtil.rcos(yaw) * distance, 14.0, MathUtil.rsin(yaw) * distance)
            target.world.spawn(target.location.add(x, y, z), Squid::class.java).apply {
                mark(this)
                // This 100-tick lifetime matches the ticksLived limit in onEntityDamage, so a
                // squid never outlives its protection from fall damage.
                Main.runTaskLater({remove()}, 100L)
            }
        }, 0L, 2L)
        return placeholdersOr("init",
            "%prefix% %c1%%player% %c2%is now in an area with a 100% chance of squid rain",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit",
        "%prefix% %c1%%player% %c2%is no longer in squid rain",
        target
    )

    override fun onEntityDamage(event: EntityDamageEvent) {
        // Both conditions must hold, so unmarked squids and any entity older than 100 ticks still
        // take damage as usual.
        event.cancelIf(isMarked(event.entity) && event.entity.ticksLived < 100)
    }
}
