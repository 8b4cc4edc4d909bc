/*
 * Registers a toggle command that makes a target player's next damage lethal. The damage listener
 * sees every EntityDamageEvent and first converts the damaged entity to its RbPlayer form. It
 * raises the damage only when removePlayer returns true for that player, so the lethal value
 * depends entirely on that call's result.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityDamageEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb

@CommandInfo(
    name = "brittle",
    description = "Kills a player next time they take damage.",
    category = CommandInfo.Category.COMBAT,
    icon = Material.GLASS,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Brittle : BaseToggleTroll(), EntityDamageSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args) =
        placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now die next time they take damage",
            target
        )

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%will no longer die next time they take damage",
            target
        )

    /**
     * Entities with no RbPlayer form return before removePlayer is called. When removePlayer
     * returns false, the event's damage is left unchanged.
     */
    override fun onEntityDamage(event: EntityDamageEvent) {
        if (removePlayer(
                event
                    .entity
                    .asRb ?: return
            )
        ) {
            // Half of Float.MAX_VALUE, large enough to be lethal
            event.damage = 1.7014117331926443E38
        }
    }
}
