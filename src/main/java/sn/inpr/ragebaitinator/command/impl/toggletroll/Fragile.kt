/*
 * Makes a targeted player's tools and armor lose durability faster by scaling the damage in each
 * item damage event. init stores the chosen multiplier for the player under the field
 * "multiplier". The damage handler reads that value back and skips players without it, cancelled
 * events, and players the troll no longer holds.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerItemDamageEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.PlayerItemDamageSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    name = "fragile",
    description = "Made in the cheapest factory. Makes a player's tools and armor wear out far faster.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.WOODEN_PICKAXE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
@Suppress("unused")
class Fragile : BaseToggleTroll(), PlayerItemDamageSubscriber {
    /**
     * Integer argument read in init; its description says 0 means instant breakage, and
     * onPlayerItemDamage handles 0 as a special case instead of multiplying by it.
     */
    private val multiplier: Param<Int> = Param(
        Int::class,
        "Multiplier",
        "How many times faster items wear out. Set to 0 to make them break instantly.",
        true,
        emptyList(),
        false,
        emptyList(),
        10,
        0..1000,
        null
    )

    override val syntax: List<Parameter<*>> = withTarget(multiplier)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val mult = args.get(multiplier)
        setField(target, "multiplier", mult)
        // %effect% is filled in after the base template, so the message reads either "break
        // instantly" or, for example, "wear out 10x faster".
        return placeholdersOr("init", "%prefix% %c1%%player%%c2%'s items will now %effect%", target)
            .put("effect", if (mult == 0) "break instantly" else "wear out ${mult}x faster")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s items now wear out normally", target)
    }

    /**
     * Example: a hit costing 1 durability with multiplier 10 costs 10. Multiplier 0 sets the
     * damage straight to BREAKS_ANYTHING, because multiplying by 0 would make items unbreakable.
     * Every result is capped at BREAKS_ANYTHING, which also bounds large multipliers.
     */
    override fun onPlayerItemDamage(event: PlayerItemDamageEvent) {
        val player = event.player
        val multiplier = rawField(player.rb, "multiplier") as Int? ?: return

        if (event.isCancelled) return
        if (!hasPlayer(event.player)) return

        event.damage = if (multiplier == 0) BREAKS_ANYTHING else (event.damage * multiplier).coerceAtMost(BREAKS_ANYTHING)
    }

    private companion object {
        /**
         * big enough that all vanilla items break
         */
        const val BREAKS_ANYTHING = 1_000_000
    }
}
