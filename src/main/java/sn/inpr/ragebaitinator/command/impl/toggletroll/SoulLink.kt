/*
 * Links two players so that damage, healing and death carry over between them. init stores each
 * player in the other's soulmate field and registers both, and removing either one also removes
 * its partner. Damage is replayed on the partner and the two health values are then matched;
 * healing sets the partner to the healed value. The mirroring, pending and killing state keeps
 * mirrored damage and forced deaths from echoing back to the first player.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.attribute.Attribute
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityRegainHealthEvent
import org.bukkit.event.entity.PlayerDeathEvent
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.command.def.Targets
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.listeners.EntityRegainHealthSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerDeathSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb

@CommandInfo(
    name = "soullink",
    icon = Material.HEART_OF_THE_SEA,
    category = CommandInfo.Category.SURVIVAL,
    description = "Links the souls of two players. If one dies, so does the other.",
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class SoulLink : BaseToggleTroll(), PlayerDeathSubscriber, EntityDamageSubscriber, EntityRegainHealthSubscriber {
    override val canUseMultiTarget = false

    private val other = Param(
        Targets::class,
        "Player",
        "The second player.",
        false,
        emptyList(),
        false,
        emptyList(),
        null,
    )

    override val syntax = withTarget(other)

    /**
     * Only the first target of the second parameter is used. No target gives the player-not-found
     * message, and a player cannot be linked to itself.
     */
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        args.getOrNull(other)?.first()?.let { other ->
            if (target == other)
                errPlaceholders(Main.language.samePlayers, target)
            else {
                setField(target, FIELD_NAME, other)
                setPlayer(other)
                setField(other, FIELD_NAME, target)

                placeholdersOr("init", "%prefix% %c1%%playerA% %c2%and %c1%%playerB% %c2%are now soul-linked", target)
                    .put("playerA", target.name)
                    .put("playerB", other.name)
            }
        } ?: placeholders(Main.language.playerNotFound)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%playerA% %c2%and %c1%%playerB% %c2%are no longer soul-linked", target)
            .put("playerA", target.name)
            .put("playerB", (rawField(target, FIELD_NAME) as RbPlayer?)?.name ?: "unknown")

    /**
     * Removing either side also removes the partner stored in its field, so a link never stays
     * half active.
     */
    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        (rawTakeField(player, FIELD_NAME) as RbPlayer?)?.let(::removePlayer)
    }

    override fun onEntityDamage(event: EntityDamageEvent) {
        if (event.isCancelled)
            return

        val player = event.entity.asRb ?: return
        // Damage mirrored from the soulmate only keeps its base amount
        if (player in mirroring) {
            onlyBase(event)
            return
        }

        val soulmate = rawField(player, FIELD_NAME) as RbPlayer? ?: return
        if (soulmate.isDead)
            return

        // Health left after this hit, computed before the soulmate is touched; for example, 20
        // health and 6 final damage give 14.
        val health = player.health - event.finalDamage
        // A soulmate already in the set is taking mirrored damage. While it is there, its own
        // damage event only strips modifiers and returns, so the hit never bounces back.
        if (!mirroring.add(soulmate))
            return

        try {
            soulmate.damage(event.finalDamage, event.damageSource)
        } finally {
            mirroring.remove(soulmate)
        }

        // A lethal hit is left to the death handler. Otherwise both players end on the same
        // health, for example 14, clamped to the soulmate's maximum.
        if (health > 0)
            match(soulmate, health)
    }

    /**
     * The soulmate already receives the first player's final damage, so zeroing every other
     * applicable modifier keeps its own armor and similar reductions from lowering that amount a
     * second time.
     */
    private fun onlyBase(event: EntityDamageEvent) {
        for (modifier in EntityDamageEvent.DamageModifier.entries)
            if (modifier != EntityDamageEvent.DamageModifier.BASE && event.isApplicable(modifier))
                event.setDamage(modifier, 0.0)
    }

    override fun onEntityRegainHealth(event: EntityRegainHealthEvent) {
        if (event.isCancelled)
            return

        val player = event.entity.asRb ?: return
        val soulmate = rawField(player, FIELD_NAME) as RbPlayer? ?: return

        // The healed value is capped at this player's max health and then at the soulmate's in
        // match; a missing attribute skips the update.
        match(
            soulmate,
            (player.health + event.amount).coerceAtMost(player.bukkit?.getAttribute(Attribute.MAX_HEALTH)?.value ?: return),
        )
    }

    private fun match(soulmate: RbPlayer, health: Double) {
        if (soulmate.isDead)
            return

        soulmate.health = health.coerceIn(0.0, soulmate.bukkit?.getAttribute(Attribute.MAX_HEALTH)?.value ?: return)
    }

    // Players currently receiving mirrored damage
    private val mirroring = mutableSetOf<RbPlayer>()

    override fun onPlayerDeath(event: PlayerDeathEvent) {
        if (killing)
            return

        val player = event.entity.asRb ?: return
        // This player was due to die for its partner but died first on its own, so dropping it
        // makes the delayed task skip the kill.
        if (player in pending) {
            pending -= player
            return
        }

        val soulmate = rawField(player, FIELD_NAME) as RbPlayer? ?: return

        if (soulmate.isDead)
            return

        if (!pending.add(soulmate))
            return

        // The kill runs one tick later, and only if the soulmate is still pending and alive; the
        // killing flag hides the resulting death from this handler.
        Main.runTaskLater({
            if (pending.remove(soulmate) && !soulmate.isDead) {
                killing = true
                try {
                    soulmate.health = 0.0
                } finally {
                    killing = false
                }
            }
        }, 1)
    }

    // Soulmates scheduled to die, whose own death must not be linked back
    private val pending = mutableSetOf<RbPlayer>()
    private var killing = false

    companion object {
        const val FIELD_NAME = "soulmate"
    }
}
