/*
 * Defines the boomelytra toggle command. init stores the target's persistent and destructive
 * choices through addBoomFlags and returns confirmation placeholders, and deinit returns the off
 * message. The glide listener passes the event to kaboom at the player's location, but only when a
 * player starts gliding. init reads each choice back from Args using the same Param objects that
 * are listed in syntax.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import sn.inpr.ragebaitinator.type.RbPlayer

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityToggleGlideEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.EntityToggleGlideSubscriber
import sn.inpr.ragebaitinator.type.Placeholders

@CommandInfo(
    name = "boomelytra",
    description = "Makes a player explode next (or every) time they try to use their elytra.",
    category = CommandInfo.Category.EXPLOSIVES,
    attributes = [CommandInfo.Attribute.LOGOUT],
    icon = Material.ELYTRA
)
class BoomElytra : BaseBoomTroll(), EntityToggleGlideSubscriber {

    private val persistent = Param<Boolean>(
        Boolean::class,
        "Persistent",
        "Should this continue to be active after the player tries to use their elytra?",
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

    override val syntax = withTarget(persistent, destructive)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // With persistent true, %next% becomes "every", giving "will now explode every time they
        // start gliding". With false it becomes "the next", giving "the next time".
        val isPersistent = args[persistent]
        addBoomFlags(target, isPersistent, args[destructive])
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%will now explode %next% time they start gliding",
            target
        )
            .put("next", if (isPersistent) "every" else "the next")
            .put("^next", if (isPersistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        // The off message always says "next time", whatever persistent was set to.
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%will no longer explode next time they start gliding",
            target
        )
    }

    override fun onEntityToggleGlide(event: EntityToggleGlideEvent) {
        // Glide toggles from entities that are not players return here without any effect.
        val player = event.entity as? Player ?: return
        // The event is raised on landing too; only starting to glide sets the player off.
        if (!event.isGliding) return
        // The explosion is placed at the player's location, not at any item.
        kaboom(event, player, player.location)
    }

}
