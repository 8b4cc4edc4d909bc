/*
 * A toggle troll that stops a target from regaining health. It takes no options. init and deinit
 * only build the messages. The regain-health listener cancels the event whenever the affected
 * entity is a current target, whatever the cause of the healing.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityRegainHealthEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityRegainHealthSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "noheal",
    description = "It's like always being low on hunger!",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.GLISTERING_MELON_SLICE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoHeal : BaseToggleTroll(), EntityRegainHealthSubscriber {
    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        // No per-player state is set here. Being in the target set is all the listener checks.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%can no longer regenerate health",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%can now regenerate health again",
            target
        )
    }

    override fun onEntityRegainHealth(event: EntityRegainHealthEvent) {
        // There is no check of the regain reason, so every kind of healing is cancelled for a
        // target.
        this.cancelIf(event, hasPlayer(event.entity))
    }
}
