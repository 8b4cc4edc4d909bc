/*
 * Defines the boomfirework toggle command. init stores the persistent and destructive choices with
 * addBoomFlags and returns confirmation placeholders, and deinit returns the off message. The
 * interact listener sends qualifying interactions to kaboom at the player's location. Deciding
 * which interactions count as a boost is left entirely to PlayerUtil.isFireworkBoost.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import sn.inpr.ragebaitinator.type.RbPlayer

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerInteractEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.PlayerInteractSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.utility.PlayerUtil

@CommandInfo(
    name = "boomfirework",
    description = "Makes a player explode next (or every) time they try to firework boost while gliding.",
    category = CommandInfo.Category.EXPLOSIVES,
    attributes = [CommandInfo.Attribute.LOGOUT],
    icon = Material.FIREWORK_ROCKET
    )
class BoomFirework : BaseBoomTroll(), PlayerInteractSubscriber {

    private val persistent = Param<Boolean>(
        Boolean::class,
        "Persistent",
        "Should this continue to be active after the player tries to firework boost while gliding?",
        true,
        emptyList(),
        false,
        emptyList(),
        false
    )
    private val destructive = Param<Boolean>(
        Boolean::class,
        "Destructive",
        "Should explosions be destructive?",
        true,
        emptyList(),
        false,
        emptyList(),
        false
    )

    /**
     * withTarget puts the target first, then persistent and destructive in this order.
     */
    override val syntax = withTarget(persistent, destructive)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val isPersistent = args[persistent]
        addBoomFlags(target, isPersistent, args[destructive])
        // For example, persistent false reads "will now explode the next time they firework
        // boost". The capitalised ^next form is also filled, though this default text does not use
        // it.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now explode %next% time they firework boost",
            target
        )
            .put("next", if (isPersistent) "every" else "the next")
            .put("^next", if (isPersistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%will no longer explode next time they firework boost",
            target
        )
    }

    override fun onPlayerInteract(event: PlayerInteractEvent) {
        // Every interact event reaches this check. Only events that isFireworkBoost accepts go on
        // to kaboom, so ordinary clicks never reach it.
        if (PlayerUtil.isFireworkBoost(event)) {
            kaboom(event, event.player, event.player.location)
        }
    }

}
