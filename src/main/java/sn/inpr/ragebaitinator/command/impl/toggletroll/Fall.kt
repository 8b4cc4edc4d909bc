/*
 * Keeps a toggled player in an endless fall by lifting them 20 blocks above the tallest nearby
 * column whenever they land, drop too far or change world. init stores that target point in the
 * player's "location" field and starts a repeating task that compares it with the player's
 * position. onEntityDamage cancels the player's fall damage.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.math.max

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityDamageEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "fall",
    description = "Makes a player fall indefinitely.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.LEATHER_BOOTS,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Fall : BaseToggleTroll(), EntityDamageSubscriber {

    /**
     * Scans the 3 by 3 block columns around the location and takes the highest top block among
     * them, so a nearby wall or tree cannot rise above the drop point. It returns null if the
     * location has no world. The result is a copy, so the caller's location is not moved.
     */
    fun getHighestLocation(location: Location): Location? {
        val world = location.world ?: return null
        var highestY = Int.MIN_VALUE
        for (x in -1..1) for (z in -1..1) {
            highestY = max(
                a = highestY,
                b = world.getHighestBlockYAt(
                    location.blockX + x,
                    location.blockZ + z
                )
            )
        }
        return location.clone().also { it.y = highestY.toDouble() }
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // If no height can be found, the troll reports noLocation and no task is started.
        getHighestLocation(target.getLocation())?.also { highest ->
            setField(target, "location", highest.add(0.0, 20.0, 0.0))
        } ?: return placeholdersOr(
            "noLocation",
            "&cCould not find a location"
        )
        setTaskTimer(target, {
            val previous = rawField(target, "location") as Location? ?: return@setTaskTimer
            // Example: if the tallest column tops out at 70, the stored point is at 90, and the
            // player is lifted again once below 75, so they fall 15 blocks between lifts. On the
            // first run, a player standing near ground level is already below that mark and is
            // lifted at once.
            val current = target.getLocation()
            // Lift the player back up once they changed world, fell too far or landed
            if (
                current.world != previous.world
                || current.y < previous.y - 15
                || target.isOnGround()
            ) {
                val highest = getHighestLocation(current) ?: return@setTaskTimer
                val location = highest
                    .add(0.0, 20.0, 0.0)
                    .setDirection(current.direction)
                // The new point is stored before teleporting so that the next run measures the
                // fall from it.
                setField(target, "location", location)
                target.teleportRetainVelocity(location)
            }
        }, 0L, 1L)
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now falling forever",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%has been freed from the falling curse",
            target
        )
    }

    /**
     * Fall damage is cancelled only for toggled players, so landing after a long drop does not
     * hurt them.
     */
    override fun onEntityDamage(event: EntityDamageEvent) {
        cancelIf(
            event,
            event.cause == EntityDamageEvent.DamageCause.FALL && hasPlayer(event.entity)
        )
    }

}
