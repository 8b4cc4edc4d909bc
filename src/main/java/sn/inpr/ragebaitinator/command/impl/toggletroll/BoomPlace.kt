/*
 * Registers a toggle command that makes blocks a target player places explode, either once or on
 * every placement. init records the Persistent and Destructive flags via the inherited
 * addBoomFlags and chooses "every" or "the next" for its message. The place listener forwards the
 * event, the placing player and the new block's location to the inherited kaboom.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockPlaceEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.BlockPlaceSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "boomplace",
    description = "Makes the next (or every) block a player places explode.",
    category = CommandInfo.Category.EXPLOSIVES,
    icon = Material.COBBLESTONE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class BoomPlace : BaseBoomTroll(), BlockPlaceSubscriber {

    private val persistent: Param<Boolean> =
        param<Boolean>(
            "Persistent",
            "Should this continue to be active after the player places a block?",
            default = false
        )

    private val destructive: Param<Boolean> =
        param<Boolean>(
            "Destructive",
            "Should explosions be destructive?",
            default = false
        )

    override val syntax =
        withTarget(
            persistent,
            destructive
        )

    /**
     * Example: Persistent false renders "The next block <player> places will now explode", and
     * true renders "Every block ...". Both cases of the phrase are put so either placeholder
     * resolves.
     */
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val persistent = args[this.persistent]
        addBoomFlags(target, persistent, args[destructive])
        return placeholdersOr(
            "init",
            "%prefix% %c2%%^next% block %c1%%player% %c2%places will now explode",
            target
        )
            .put("next", if (persistent) "every" else "the next")
            .put("^next", if (persistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c2%The next block %c1%%player% %c2%places will no longer explode",
            target
        )

    /**
     * The placing player is passed directly, and the explosion is centred on the block that was
     * just placed.
     */
    override fun onBlockPlace(event: BlockPlaceEvent) {
        kaboom(event, event.player, event.block.location)
    }
}
