/*
 * Turns the block a player places into lava, either once or, when the persistent argument is set,
 * on every placement. init stores the persistent choice as a flag on the target and words its
 * message from that stored flag. Each block place event that reaches this subscriber goes to
 * lavafy from BaseLavaTroll, with the newly placed block.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockPlaceEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseLavaTroll
import sn.inpr.ragebaitinator.listeners.BlockPlaceSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "lavaplace",
    description = "Building is a hot job. Makes the next (or every) block a player places turn into lava.",
    category = CommandInfo.Category.WORLD,
    icon = Material.NETHERRACK,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class LavaPlace : BaseLavaTroll(), BlockPlaceSubscriber {

    private val persistent = Param(Boolean::class, "Persistent", "Should this continue to be active after the player places a block?", true, default = false)

    override val syntax = withTarget(persistent)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        addPersistentFlag(target, args.get(persistent))
        // The flag is read back from the target instead of from the argument, so the message
        // matches what was actually stored.
        val persistent = hasFlag(target, "persistent")

        return placeholdersOr(
            "init",
            "%prefix% %c2%%^next% block %c1%%player% %c2%places will now turn into lava",
            target
        ).put("next", if (persistent) "every" else "the next")
            .put("^next", if (persistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%The blocks %c1%%player% %c2%places will no longer turn into lava",
            target
        )
    }

    override fun onBlockPlace(event: BlockPlaceEvent) {
        // A cancelled placement puts no block down, so there is nothing to turn into lava.
        if (event.isCancelled) return
        // blockPlaced is the block that now stands where the player built.
        lavafy(event.player, event.blockPlaced)
    }
}
