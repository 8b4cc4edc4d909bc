/*
 * Raises villager trade prices for targeted players while the troll is on. init stores the chosen
 * markup for each target. Each time a tracked player opens a merchant screen that stored value is
 * written into every recipe's special price. Closing a merchant that is not a villager sets those
 * special prices back to zero.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Villager
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.inventory.MerchantInventory

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.InventoryCloseSubscriber
import sn.inpr.ragebaitinator.listeners.InventoryOpenSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb

@CommandInfo(
    name = "scalper",
    description = "Villagers know a sucker when they see one.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.EMERALD,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Scalper : BaseToggleTroll(), InventoryOpenSubscriber, InventoryCloseSubscriber {
    /**
     * Integer argument limited to 1..64 that init reads from the command arguments, taking 64 when
     * omitted.
     */
    private val markup = param<Int>(
        "Markup",
        "How many items every price goes up by. A price can't be more than a full stack (min 1, max 64).",
        default = 64,
        range = 1..64
    )

    override val syntax = withTarget(markup)

    /**
     * Stores the parsed markup in the target's "markup" field so later merchant opens can read it,
     * then returns the announcement placeholders.
     */
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "markup", args[markup])

        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is now being ripped off by every villager",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr(
        "deinit",
        "%prefix% %c1%%player% %c2%gets the regular prices again",
        target
    )

    override fun onInventoryOpen(event: InventoryOpenEvent) {
        val player = event.player.asRb ?: return

        // Cancelled opens and players not toggled on are skipped, so only targets see changed
        // prices.
        if (event.isCancelled || !hasPlayer(player)) return

        // Falls back to 64, the argument's default, when no stored value is found.
        val markup = getField<Int>(player, "markup") ?: 64

        val inventory = event.inventory as? MerchantInventory ?: return
        val recipes = inventory.merchant?.recipes ?: return

        // specialPrice is added to the first ingredient's base amount, so a 10-emerald trade with
        // markup 5 asks 15. Setting it replaces any earlier special price rather than stacking on
        // it.
        for (recipe in recipes) {
            recipe.specialPrice = markup
        }
    }

    override fun onInventoryClose(event: InventoryCloseEvent) {
        val player = event.player.asRb

        if (player == null || !hasPlayer(player)) return

        val inventory = event.inventory as? MerchantInventory ?: return
        val merchant = inventory.merchant ?: return

        // Only non-villager merchants get their special prices cleared here
        if (merchant is Villager) return

        // Zeroes each recipe's special price so the markup does not stay on this merchant for the
        // next customer.
        for (recipe in merchant.recipes) recipe.specialPrice = 0
    }
}
