/*
 * Spawns four ignited, charged creepers on a target player and puts a persistent-data mark on
 * each. The mark holds the harmless flag, and the listeners act on it. Any marked entity takes no
 * damage. A marked creeper whose flag is true has its explosion cancelled and replaced by a power
 * 2 safe explosion, and the creeper is then removed.
 */
package sn.inpr.ragebaitinator.command.impl.troll

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.command.CommandSender
import org.bukkit.entity.Creeper
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.persistence.PersistentDataType
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Conditions
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.listeners.EntityExplodeSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "creep", description = "Spawns a few charged creepers at the player's location",
    category = CommandInfo.Category.EXPLOSIVES, icon = Material.CREEPER_HEAD
)
class Creep : BaseTroll(), EntityDamageSubscriber, EntityExplodeSubscriber {
    private val harmless = param<Boolean>("Harmless", "Whether the creepers shouldn't damage the world", true)
    override val syntax: List<Parameter<*>> = withTarget(harmless)
    /**
     * Key for the mark: its presence identifies creepers spawned here, and its value says whether
     * they are harmless.
     */
    val markKey: NamespacedKey = Main.makeKey("ragebaitinatorCreepTroll")

    fun mark(entity: Entity, harmless: Boolean) =
        entity.persistentDataContainer.set(markKey, PersistentDataType.BOOLEAN, harmless)

    fun getMark(entity: Entity): Boolean? =
        entity.persistentDataContainer.get(markKey, PersistentDataType.BOOLEAN)

    override fun conditions(target: RbPlayer): Conditions = Conditions(target)
        .notDead()
        .notInVoid()

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // i runs from 1 to 4, giving angles 90, 180, 270 and 360, so each creeper is pushed out in
        // a different direction; the vertical part is 0.2 * 0.5 = 0.1.
        for (i in 1 until 5) {
            target.getWorld().spawn(target.getLocation(), Creeper::class.java).apply {
                mark(this, args[harmless])
                velocity = Vector(MathUtil.rcos(i * 90f), 0.2, MathUtil.rsin(i * 90f)).multiply(0.5)
                isPowered = true
                this.target = target.getBukkit() as LivingEntity
                // A 20 tick fuse, one second at the normal tick rate, set before ignite so each
                // creeper blows up right after spawning.
                maxFuseTicks = 20
                ignite()
            }
        }

        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now playing with explosives",
            target
        )

    }

    override fun onEntityDamage(event: EntityDamageEvent) =
        event.cancelIf(getMark(event.entity) != null)

    /**
     * Only a true mark cancels the explosion; creepers marked false explode normally and damage
     * the world.
     */
    override fun onEntityExplode(event: EntityExplodeEvent) =
        event.cancelIfAndThen(getMark(event.entity) == true) {
            LocationUtil.createSafeExplosion(event.entity.location, 2f)
            event.entity.remove()
        }
}
