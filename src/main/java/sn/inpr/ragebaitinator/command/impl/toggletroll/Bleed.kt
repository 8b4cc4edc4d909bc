/*
 * Toggleable troll that turns each qualifying hit into a bleed. onEntityDamage sets the per-player
 * "remaining" counter to the configured duration. A once-per-second timer started in init spends
 * one count per run, spawns red particles and deals the configured damage. Duration, damage and
 * the countdown are stored as per-player fields, so each target bleeds with its own settings. The
 * "bleeding" flag separates the bleed's own damage from fresh hits.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityDamageEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb

@CommandInfo(
    name = "bleed",
    description = "Every wound is a bad one.",
    category = CommandInfo.Category.COMBAT,
    icon = Material.REDSTONE,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Bleed : BaseToggleTroll(), EntityDamageSubscriber {
    /**
     * Read once in init and copied into the target's "duration" field, which onEntityDamage uses
     * to reset the countdown.
     */
    private val duration: Param<Int> = Param(
        Int::class,
        "Duration",
        "How many seconds they bleed for after each hit (min 1, max 300).",
        true,
        emptyList(),
        false,
        emptyList(),
        10,
        1..300,
        null
    )
    /**
     * Copied in init into the "damage" field, and tick falls back to 1.0 if that field is missing.
     */
    private val damage: Param<Double> = Param(
        Double::class,
        "Damage",
        "How much health every second of bleeding costs (min 0.5, max 10).",
        true,
        emptyList(),
        false,
        emptyList(),
        1.0,
        0.5..10.0,
        null
    )

    override val syntax: List<Parameter<*>> = withTarget(duration, damage)
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "duration", args[duration])
        setField(target, "damage", args[damage])
        // The countdown starts at zero, so the timer idles until the first hit.
        setField(target, "remaining", 0)
        // A 20-tick delay and period means one run per second, so "remaining" counts seconds of
        // bleeding.
        setTaskTimer(
            target,
            { tick(target) },
            20L,
            20L
        )
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%will now bleed after getting hurt", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has stopped bleeding", target)

    private fun tick(player: RbPlayer) {
        // A missing field reads as 0, which leaves this run idle.
        val remaining = (rawField(player, "remaining") as Int?) ?: 0
        val body = player.bukkit ?: return
        if (remaining <= 0 || player.isDead()) return
        // The counter drops before the damage is dealt, so a duration of 10 gives exactly ten hits
        // as it goes from 10 to 0.
        setField(player, "remaining", remaining - 1)
        body.world.spawnParticle(
            Particle.BLOCK,
            body.location.add(0.0, 1.0, 0.0),
            15,
            0.25,
            0.4,
            0.25,
            Material.REDSTONE_BLOCK.createBlockData()
        )
        // The flag keeps the bleed damage itself from restarting the timer
        addFlag(player, "bleeding")
        // finally clears the flag even if damage throws; a stuck flag would make onEntityDamage
        // ignore every later hit.
        try {
            player.damage((rawField(player, "damage") as Double?) ?: 1.0)
        } finally {
            removeFlag(player, "bleeding")
        }
    }

    override fun onEntityDamage(event: EntityDamageEvent) {
        val player = event.entity.asRb ?: return
        // Cancelled events, untracked players and the bleed's own damage never reset the
        // countdown.
        if (event.isCancelled || !hasPlayer(player) || hasFlag(player, "bleeding")) return
        // Damage-over-time causes in IGNORED and hits with no final damage neither start nor
        // refresh bleeding.
        if (event.cause in IGNORED || event.finalDamage <= 0) return
        // The warning is sent only when a bleed starts from idle; a hit during an active bleed
        // refreshes it silently.
        if (((rawField(player, "remaining") as Int?) ?: 0) <= 0) {
            player.send("&4You are bleeding...")
        }
        // A new hit resets the countdown rather than adding to it: with duration 10 and 4 seconds
        // left, remaining becomes 10, not 14.
        setField(player, "remaining", (rawField(player, "duration") as Int?) ?: 10)
    }


    private companion object {
        val IGNORED = setOf(
            EntityDamageEvent.DamageCause.POISON,
            EntityDamageEvent.DamageCause.WITHER,
            EntityDamageEvent.DamageCause.STARVATION,
            EntityDamageEvent.DamageCause.FIRE_TICK,
            EntityDamageEvent.DamageCause.FREEZE
        )
    }
}
