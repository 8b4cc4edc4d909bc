/*
 * A toggle troll that stops a target from gliding with an elytra. init stops any glide already in
 * progress. After that, the glide listener cancels every glide toggle event for a player in the
 * troll's target set. It takes no options and stores no per-player flags; membership in the target
 * set is the only check.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityToggleGlideEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityToggleGlideSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "noelytra",
    description = "Makes a player unable to glide with an elytra.",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.COBWEB,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoElytra : BaseToggleTroll(), EntityToggleGlideSubscriber {
    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        // Without this line, a target already in the air would keep gliding until they landed,
        // because only later toggle events are cancelled.
        target.isGliding = false
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%can no longer glide with an elytra",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%can now glide with an elytra again",
            target
        )
    }

    override fun onEntityToggleGlide(event: EntityToggleGlideEvent) {
        // hasPlayer takes the event's entity, so non-player or untargeted entities pass through.
        // Every toggle event for a target is cancelled, whichever direction it goes.
        this.cancelIf(event, hasPlayer(event.entity))
    }
}
