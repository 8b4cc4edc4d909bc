/*
 * Randomly redirects a player's hotbar selection after they change slots. init stores a chance for
 * each player. Every held-item event for a player with a stored chance rolls against it. On a hit,
 * the code either moves one more step in the same scroll direction or picks a random slot. The new
 * slot is set later in a task passed to Main.runTask, which first checks that the player is still
 * online and still has the chance field.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerItemHeldEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.CommandInfo.Attribute
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.listeners.PlayerItemHeldSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "wanderhand",
    description = "The hand has a mind of its own. Changing the selected hotbar slot sometimes skips a slot, or jumps to a random one.",
    category = Category.INVENTORY,
    icon = Material.LEAD,
    attributes = [Attribute.LOGOUT]
)
class Wanderhand : BaseToggleTroll(), PlayerItemHeldSubscriber {
    /**
     * This is a probability from 0 to 1 with a default of 0.25, so by default about one slot
     * change in four is redirected.
     */
    private val chance = Param(
        Double::class,
        "Chance",
        "The chance that a slot change goes wrong (min 0, max 1).",
        true,
        default = 0.25,
        range = 0.0..1.0
    )

    override val syntax: List<Parameter<*>> = withTarget(chance)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The stored field holds the chance and also marks the player as active: onPlayerItemHeld
        // returns early for any player without it.
        setField(target, "chance", args.get(chance))
        return placeholdersOr("init", "%prefix% %c1%%player%%c2%'s hand will now wander off by itself", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s hand stays where it's told", target)
    }

    override fun onPlayerItemHeld(event: PlayerItemHeldEvent) {
        val chance = getField<Double>(event.player, "chance") ?: return
        if (!MathUtil.randomBool(chance)) return
        // +1 / -1 for a single scroll step to the right / left, 0 for any other change
        val direction = Math.floorMod(event.newSlot - event.previousSlot, 9).let {
            // Examples: moving from slot 3 to 4 gives floorMod(1, 9) = 1, which is right. Moving
            // from 0 to 8 gives 8, which is left. Moving from 2 to 5 gives 3, so the direction is
            // 0.
            when (it) {
                1 -> 1
                8 -> -1
                else -> 0
            }
        }
        // For a single-step scroll, a second randomBool() roll may move one slot further, wrapping
        // at the ends: scrolling right from 8 to 0 lands on 1. In every other case a slot is drawn
        // with MathUtil.random(0, 9).
        val newSlot = if (direction != 0 && MathUtil.randomBool()) Math.floorMod(event.newSlot + direction, 9)
        else MathUtil.random(0, 9)
        // If the redirect would land on the slot the player already chose, nothing is scheduled.
        if (newSlot == event.newSlot) return
        // The check inside the task skips the change if the player went offline or the troll was
        // turned off before the task ran.
        Main.runTask {
            if (!event.player.isOnline || !hasField(event.player, "chance")) return@runTask
            event.player.inventory.heldItemSlot = newSlot
        }
    }
}
