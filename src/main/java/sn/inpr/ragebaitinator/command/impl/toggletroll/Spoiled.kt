/*
 * Poisons a targeted player when they finish eating, either once or on every meal. init sets a
 * persistent flag only when requested. The consume handler removes players without that flag after
 * their first poisoning.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.listeners.PlayerItemConsumeSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "spoiled",
    icon = Material.SPIDER_EYE,
    category = CommandInfo.Category.SURVIVAL,
    description = "Smells fine, looks fine... Poisons a player the next (or every) time they eat.",
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class Spoiled : BaseToggleTroll(), PlayerItemConsumeSubscriber {
    private val persistent = Param(
        Boolean::class,
        "Persistent",
        "Should this continue to be active after the player eats something?",
        true,
        emptyList(),
        false,
        emptyList(),
        false,
    )

    override val syntax = withTarget(persistent)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val persistent = args.get(this.persistent)

        if (persistent)
            addFlag(target, "persistent")

        // next and ^next give the phrase in lower case and capitalized.
        return placeholdersOr("init", "%prefix% %c2%%^next% food %c1%%player% %c2%eats will now be spoiled", target)
            .put("next", if (persistent) "every" else "the next")
            .put("^next", if (persistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c2%The next food %c1%%player% %c2%eats will no longer be spoiled", target)

    override fun onPlayerItemConsume(event: PlayerItemConsumeEvent) {
        val player = event.player
        // Non-edible consumables such as potions or milk are ignored, as are cancelled events and
        // players without the troll.
        if (event.isCancelled || !hasPlayer(player) || !event.item.type.isEdible)
            return

        // 200 ticks is 10 seconds at the normal 20 ticks per second, and amplifier 1 is Poison II.
        player.addPotionEffect(PotionEffect(PotionEffectType.POISON, 200, 1))
        // Non-persistent targets are removed right after the first poisoning, which ends the troll
        // for them.
        if (!hasFlag(player, "persistent"))
            removePlayer(player)
    }
}
