/*
 * Turns the block a player breaks into lava, either once or, when the persistent argument is set,
 * on every break. init stores the persistent choice as a flag on the target and words its message
 * from that stored flag. Each block break event that reaches this subscriber goes to lavafy from
 * BaseLavaTroll, which does the work on the broken block.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockBreakEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseLavaTroll
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "lavabreak",
    description = "Mining is a hot job. Makes the next (or every) block a player breaks turn into lava.",
    category = CommandInfo.Category.WORLD,
    icon = Material.MAGMA_BLOCK,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class LavaBreak : BaseLavaTroll(), BlockBreakSubscriber {

    private val persistent = Param(Boolean::class, "Persistent", "Should this continue to be active after the player breaks a block?", true, default = false)

    override val syntax = withTarget(persistent)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        addPersistentFlag(target, args.get(persistent))
        // The flag is read back from the target instead of from the argument, so the message
        // matches what was actually stored.
        val persistent = hasFlag(target, "persistent")

        return placeholdersOr(
            "init",
            "%prefix% %c2%%^next% block %c1%%player% %c2%breaks will now turn into lava",
            target
        ).put("next", if (persistent) "every" else "the next")
            .put("^next", if (persistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%The blocks %c1%%player% %c2%breaks will no longer turn into lava",
            target
        )
    }

    override fun onBlockBreak(event: BlockBreakEvent) {
        // A cancelled break leaves the block standing, so it is not turned into lava.
        if (event.isCancelled) return
        lavafy(event.player, event.block)
    }
}
