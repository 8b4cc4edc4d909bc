/*
 * Cuts the XP a target gains by a set fraction. init stores the rate as a per-player field, and
 * onPlayerExpChange reads it back to shrink each positive gain for players the troll holds.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import kotlin.math.roundToInt
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerExpChangeEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.listeners.PlayerExpChangeSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "taxman",
    description = "Death and taxes. Takes a cut out of every XP orb a player collects.",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.EXPERIENCE_BOTTLE,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Taxman : BaseToggleTroll(), PlayerExpChangeSubscriber {

    /**
     * A Double with default 0.5 and range 0 to 1. A rate of 1 takes the whole gain.
     */
    private val rate = Param(
        Double::class,
        "Rate",
        "The fraction (0 to 1) of every XP gain that gets taxed.",
        true,
        emptyList(),
        false,
        emptyList(),
        0.5,
        0.0..1.0,
        null
    )

    override val syntax = withTarget(rate)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val rate = args[this.rate]

        setField(target, "rate", rate)

        // The rate is shown as a rounded percent, so 0.5 becomes "50%" and 0.125 becomes "13%".
        return placeholdersOr(
            "init", "%prefix% %c1%%player% %c2%now pays %c1%%rate% %c2%income tax on all XP", target
        ).put("rate", "${(rate * 100).roundToInt()}%")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has been audited and no longer pays XP tax", target)

    override fun onPlayerExpChange(event: PlayerExpChangeEvent) {
        if (hasPlayer(event.player) && event.amount > 0) {
            // The kept share is truncated: 7 XP at rate 0.5 gives 3.5, which becomes 3, and 1 XP
            // at 0.5 becomes 0. A missing field falls back to 0.5.
            event.amount = (event.amount.toDouble() * (1 - (getField<Double?>(event.player, "rate") ?: 0.5))).toInt()
        }
    }
}
