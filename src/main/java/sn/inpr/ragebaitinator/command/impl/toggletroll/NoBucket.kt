/*
 * A toggle troll that stops a target from emptying and/or filling buckets, chosen by two Boolean
 * options. init checks the options and stores one flag per blocked action on the target. The two
 * bucket listeners then cancel the matching event by looking for that flag. The flag strings used
 * in init and in the listeners must match exactly.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerBucketEmptyEvent
import org.bukkit.event.player.PlayerBucketFillEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.listeners.PlayerBucketEmptySubscriber
import sn.inpr.ragebaitinator.listeners.PlayerBucketFillSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "nobucket",
    description = "Prevents a player from emptying or filling buckets.",
    category = CommandInfo.Category.WORLD,
    icon = Material.BUCKET,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class NoBucket : BaseToggleTroll(), PlayerBucketEmptySubscriber, PlayerBucketFillSubscriber {
    /**
     * Boolean option for blocking bucket emptying. When true, init adds the "empty" flag that
     * onPlayerBucketEmpty looks for.
     */
    private val empty = Param(
        Boolean::class,
        "Empty",
        "Should the player be prevented from emptying buckets?",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )
    /**
     * Boolean option for blocking bucket filling. When true, init adds the "fill" flag that
     * onPlayerBucketFill looks for.
     */
    private val fill = Param(
        Boolean::class,
        "Fill",
        "Should the player be prevented from filling buckets?",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )

    /**
     * The command takes a target followed by the two options, in this order: empty, then fill.
     */
    override val syntax = withTarget(empty, fill)

    override fun init(
        sender: CommandSender,
        target: RbPlayer,
        args: Args
    ): Placeholders {
        // The locals shadow the Param fields, so `this.` is needed to pass the Param objects to
        // args.
        val empty: Boolean = args[this.empty]
        val fill: Boolean = args[this.fill]

        // If both options are false, the troll would block nothing, so init returns an error and
        // adds no flags.
        if (!empty && !fill) return errPlaceholders(Main.language.bothFalse, target)

        // Each option adds its own flag. For example, empty=true and fill=false adds only "empty",
        // so the target can still fill buckets.
        if (empty) addFlag(target, "empty")
        if (fill) addFlag(target, "fill")
        // Uses the message under the "init" key if one is set, and otherwise this default text
        // with the target filled in.
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%is no longer able to use buckets",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%is now able to use buckets",
            target
        )
    }

    /**
     * Reads the "empty" flag set in init. If that flag is renamed, it must change in both places.
     */
    override fun onPlayerBucketEmpty(event: PlayerBucketEmptyEvent) {
        event.cancelIfHasFlag("empty")
    }

    /**
     * Reads the "fill" flag set in init. If that flag is renamed, it must change in both places.
     */
    override fun onPlayerBucketFill(event: PlayerBucketFillEvent) {
        event.cancelIfHasFlag("fill")
    }
}
