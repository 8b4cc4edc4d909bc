/*
 * Toggles a troll that multiplies the damage a targeted player deals and the damage they take.
 * init reads two multipliers from the parsed args and stores them per player with setField, and
 * the two damage listeners read them back with rawField to scale event.damage. Both listeners skip
 * cancelled events and anyone the troll is not active on, and a projectile's hit counts as its
 * shooter's.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Projectile
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.EntityDamageByEntitySubscriber
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb
import sn.inpr.ragebaitinator.type.shooterRb

@CommandInfo(
    name = "glasscannon",
    description = "Hits hard, breaks easy.",
    category = CommandInfo.Category.COMBAT,
    icon = Material.TINTED_GLASS,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class GlassCannon : BaseToggleTroll(),
    EntityDamageByEntitySubscriber, EntityDamageSubscriber {
    /**
     * The 3.0 here is the same value the listeners fall back to when no field is stored, and the
     * range matches the bounds given in the description.
     */
    private val dealt: Param<Double> = Param(
        Double::class, "Dealt", "What the damage they deal is multiplied by (min 0.1, max 20).",
        true, emptyList(), false, emptyList(), 3.0, 0.1..20.0, null
    )
    private val taken: Param<Double> = Param(
        Double::class, "Taken", "What the damage they take is multiplied by (min 0.1, max 20).",
        true, emptyList(), false, emptyList(), 3.0, 0.1..20.0, null
    )

    override val syntax: List<Parameter<*>> = withTarget(dealt, taken)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val dealtMultiplier = args[this.dealt]
        val takenMultiplier = args[this.taken]
        // These keys must match the ones rawField reads in the listeners, or the listeners fall
        // back to 3.0.
        setField(target, "dealt", dealtMultiplier)
        setField(target, "taken", takenMultiplier)
        // removeSuffix trims only a whole-number tail, so 3.0 shows as "3" and 20.0 as "20", while
        // 2.5 stays "2.5".
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%now deals %c1%%dealt%x %c2%damage and takes %c1%%taken%x",
            target
        ).put("dealt", dealtMultiplier.toString().removeSuffix(".0"))
            .put("taken", takenMultiplier.toString().removeSuffix(".0"))
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer a glass cannon", target)

    /**
     * The attacker is the damager itself if asRb resolves it, otherwise the shooter of a
     * projectile; anything else returns early.
     */
    override fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        // Projectiles count as damage dealt by their shooter
        val attacker =
            event.damager.asRb ?: (event.damager as? Projectile)?.shooterRb ?: return
        if (!event.isCancelled && hasPlayer(attacker)) {
            // For example, a 4.0 hit from a player with a dealt value of 3.0 becomes 12.0.
            event.damage *= (rawField(attacker, "dealt") as Double?) ?: 3.0
        }
    }

    /**
     * This handles every kind of damage, not only hits from entities, so falls and fire are scaled
     * too.
     */
    override fun onEntityDamage(event: EntityDamageEvent) {
        val victim = event.entity.asRb ?: return
        if (!event.isCancelled && hasPlayer(victim)) {
            // For example, 2.0 damage with a taken value of 0.5 becomes 1.0.
            event.damage *= (rawField(victim, "taken") as Double?) ?: 3.0
        }
    }
}
