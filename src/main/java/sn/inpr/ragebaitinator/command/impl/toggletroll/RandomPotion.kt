/*
 * Replaces the effect of any potion that a toggled player drinks, is splashed by, or stands in a
 * lingering cloud of with one random effect. Three event subscriptions catch the three delivery
 * routes. Each route keeps the potion's own effect from reaching the player and then calls
 * randomEffect. Players without the troll go through all three handlers unchanged.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.Registry
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.AreaEffectCloudApplyEvent
import org.bukkit.event.entity.PotionSplashEvent
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.AreaEffectCloudApplySubscriber
import sn.inpr.ragebaitinator.listeners.PlayerItemConsumeSubscriber
import sn.inpr.ragebaitinator.listeners.PotionSplashSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "randompotion",
    description = "Mystery flavor. Potions a player drinks or is hit with give them a random effect instead.",
    category = CommandInfo.Category.INVENTORY,
    icon = org.bukkit.Material.POTION,
    attributes = [
        CommandInfo.Attribute.LOGOUT,
    ],
)
class RandomPotion : BaseToggleTroll(), PlayerItemConsumeSubscriber, PotionSplashSubscriber, AreaEffectCloudApplySubscriber {

    private companion object {
        /**
         * The omen effects are left out of the random pool.
         */
        val excluded = setOf(
            PotionEffectType.BAD_OMEN,
            PotionEffectType.RAID_OMEN,
            PotionEffectType.TRIAL_OMEN,
        )
    }

    /**
     * The list is built lazily from the effect registry on first use, not when the command object
     * is created.
     */
    private val pool: List<PotionEffectType> by lazy { Registry.EFFECT.filterNot { it in excluded } }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player%%c2%'s potions are now a lottery", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s potions do what they say on the bottle again", target)

    /**
     * Instant effects get a duration of 1 and level I. Every other effect gets a duration in ticks
     * from MathUtil.random(200, 601) and an amplifier from MathUtil.random(0, 2).
     */
    private fun randomEffect(): PotionEffect {
        val type = pool.random()
        return if (type.isInstant) PotionEffect(type, 1, 0)
        else PotionEffect(type, MathUtil.random(200, 601), MathUtil.random(0, 2))
    }

    override fun onPlayerItemConsume(event: PlayerItemConsumeEvent) {
        val player = event.player
        if (event.isCancelled || !hasPlayer(player)) return
        // Only drinkable POTION items are swapped, so food and milk are consumed normally.
        if (event.item.type != Material.POTION) return

        // Cancelling stops the real potion from applying its effects and from being used up by the
        // game.
        event.isCancelled = true
        // Swap the consumed potion for an empty bottle, then give a mystery effect.
        player.inventory.setItem(event.hand, ItemStack(Material.GLASS_BOTTLE))
        player.addPotionEffect(randomEffect())
    }

    override fun onPotionSplash(event: PotionSplashEvent) {
        // The loop walks a copy because setting an intensity of 0 can remove the entity from the
        // event's collection during the loop.
        event.affectedEntities.toList().forEach { entity ->
            val player = entity as? Player ?: return@forEach
            if (!hasPlayer(player)) return@forEach
            // An intensity of zero blocks this splash's own effects for that player only. Other
            // entities in the splash are still affected normally.
            event.setIntensity(player, 0.0)
            player.addPotionEffect(randomEffect())
        }
    }

    override fun onAreaEffectCloudApply(event: AreaEffectCloudApplyEvent) {
        val hit = event.affectedEntities.filterIsInstance<Player>().filter { hasPlayer(it) }
        // Taking the players out of affectedEntities keeps the cloud's effects off them. Clouds
        // fire this event repeatedly, so a player standing in one gets a fresh random effect on
        // each application.
        event.affectedEntities.removeAll(hit.toSet())
        hit.forEach { it.addPotionEffect(randomEffect()) }
    }
}
