/*
 * Makes a target player randomly drop the item in their main hand when they swing at air or a
 * block, break a block or hit an entity. `init` stores the chosen chance per target, and all three
 * event handlers feed into `roll`. `roll` rate-limits per player with a stored timestamp, rolls
 * the chance and defers the actual drop into a task. The dropped item is thrown forward from just
 * below eye level and can't be picked up straight away.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.listeners.EntityDamageByEntitySubscriber
import sn.inpr.ragebaitinator.listeners.PlayerInteractSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "butterfingers",
    description = "Greasy hands. The item a player is holding sometimes flies out of their hand when they swing, mine or attack.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.SLIME_BALL,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Butterfingers : BaseToggleTroll(), PlayerInteractSubscriber, BlockBreakSubscriber, EntityDamageByEntitySubscriber {
    private val chance = param<Double>(
        "Chance",
        "The chance that an action makes them drop their item (min 0, max 1).",
        default = 0.1,
        range = 0.0..1.0
    )

    override val syntax = withTarget(chance)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "chance", args[chance])
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%now has butterfingers", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has a firm grip again", target)

    private companion object {
        const val COOLDOWN_MILLIS = 250L
    }

    private fun roll(player: Player) {
        // Players without a stored chance aren't affected, so this also filters out everyone the
        // troll isn't active on.
        val chance = getField<Double>(player, "chance") ?: return

        val now = System.currentTimeMillis()
        // A missing timestamp counts as 0, so a player's first action always passes the cooldown;
        // with lastRoll 1000, an action at 1200 is skipped (200 < 250) and one at 1250 is rolled.
        val lastRoll = getField<Long>(player, "lastRoll") ?: 0L

        // Only one roll per cooldown window, so a single action can't trigger several drops
        if (now - lastRoll < COOLDOWN_MILLIS) return
        // The timestamp is written before the chance test, so a miss also uses up the window.
        setField(player, "lastRoll", now)

        if (!MathUtil.randomBool(chance) || player.inventory.itemInMainHand.type.isAir) return

        Main.runTask {
            // The hand is read again inside the task because the player may have switched or lost
            // the item since the roll.
            val handItem = player.inventory.itemInMainHand
            if (player.isOnline && !handItem.type.isAir) {
                player.inventory.setItemInMainHand(null)

                val direction = player.location.direction
                val item = player.world.dropItem(player.eyeLocation.subtract(0.0, 0.3, 0.0), handItem)
                // Speed is the look direction scaled by 0.15 to 0.4 plus a small random sideways
                // and upward push; looking along +x with factor 0.3 and push (0.05, 0.2, -0.02)
                // gives (0.35, 0.2, -0.02).
                item.velocity = direction
                    .multiply(MathUtil.random(0.15, 0.4))
                    .add(Vector(
                        MathUtil.random(-0.1, 0.1),
                        MathUtil.random(0.1, 0.3),
                        MathUtil.random(-0.1, 0.1)
                    ))
                // Pickup delay is in ticks, so the player can't grab the item back for about two
                // seconds.
                item.pickupDelay = 40
            }
        }
    }

    override fun onPlayerInteract(event: PlayerInteractEvent) {
        // Right clicks never trigger a drop, only swings.
        if (event.action in arrayOf(Action.LEFT_CLICK_AIR, Action.LEFT_CLICK_BLOCK)) {
            roll(event.player)
        }
    }

    override fun onBlockBreak(event: BlockBreakEvent) {
        roll(event.player)
    }

    /**
     * Only direct hits by a player count; projectiles are the damager themselves, so they are
     * ignored.
     */
    override fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        (event.damager as? Player)?.let(::roll)
    }
}
