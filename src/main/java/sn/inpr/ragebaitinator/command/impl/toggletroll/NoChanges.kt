/*
 * A toggle troll that stops a target from breaking and/or placing blocks, chosen by two Boolean
 * options. init stores a flag on the target for each blocked action. The break and place listeners
 * cancel an event only when the acting player has the matching flag. The break option is stored
 * under the flag "mine", not "break", and the listener checks for that same string.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.listeners.BlockPlaceSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "nochanges",
    description = "Prevents a player from making block changes.",
    category = CommandInfo.Category.WORLD,
    icon = Material.BEDROCK,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoChanges : BaseToggleTroll(), BlockBreakSubscriber, BlockPlaceSubscriber {
    /**
     * Boolean option for blocking block breaking. Its value is stored under the flag "mine".
     */
    private val breakParam = Param(
        Boolean::class,
        "Break",
        "Should the player be prevented from breaking blocks?",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )
    /**
     * Boolean option for blocking block placing. Its value is stored under the flag "place".
     */
    private val place = Param(
        Boolean::class,
        "Place",
        "Should the player be prevented from placing blocks?",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )

    /**
     * The command takes a target followed by break, then place.
     */
    override val syntax = withTarget(breakParam, place)

    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        val mine: Boolean = args[breakParam]
        val place: Boolean = args[this.place]

        // Both options false would block nothing, so init returns an error and adds no flags.
        if (!mine && !place) return errPlaceholders(Main.language.bothFalse, target)

        // For example, break=false and place=true adds only "place", so the target can still break
        // blocks.
        if (mine) addFlag(target, "mine")
        if (place) addFlag(target, "place")

        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%can no longer make block changes",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%is now able to make block changes",
            target
        )
    }

    /**
     * The check uses "mine", which must match the flag added in init. Any other string would never
     * cancel a break.
     */
    override fun onBlockBreak(event: BlockBreakEvent) = cancelIf(event, hasFlag(event.player, "mine"))

    /**
     * Cancels a placement only for players who hold the "place" flag. Players without it place
     * blocks normally.
     */
    override fun onBlockPlace(event: BlockPlaceEvent) = cancelIf(event, hasFlag(event.player, "place"))
}
