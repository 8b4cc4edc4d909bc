/*
 * Toggles a hunger drain on one target. init either zeroes food and saturation at once, or starts
 * a repeating task that lowers food by one point per run. That task ends the troll itself once
 * food or health runs out. The conditions block a target that is dead or already at zero food, and
 * deinit only returns the message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Conditions
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "starve",
    description = "Starves a player. Yeah.",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.ROTTEN_FLESH,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Starve : BaseToggleTroll() {
    /**
     * A Long with default 0 and range 0 to 60. init hands it to setTaskTimer as the last argument,
     * and 0 picks the instant branch instead.
     */
    private val ticks = Param(
        Long::class,
        "Ticks",
        "The amount of ticks per second to decrease the food level by 1. Set to 0 to set hunger to 0 instantly.",
        true,
        emptyList(),
        false,
        emptyList(),
        0L,
        0L..60L,
        null
    )

    override val syntax = withTarget(ticks)

    /**
     * Keyed "hunger", this fails when food is already 0, since the timed task would then end on
     * its first run.
     */
    override fun conditions(target: RbPlayer) = Conditions(target).notDead()
        .condition("This player must not already be starving.", "hunger", target.foodLevel > 0)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val ticks = args[this.ticks]
        return if (ticks > 0) {
            setTaskTimer(target, {
                if (target.saturation > 0) target.saturation = 0F
                if (target.foodLevel > 0 && target.health > 0) {
                    target.foodLevel--
                } else {
                    // With a full bar of 20, twenty runs bring food to 0 and the twenty-first
                    // removes the target as DONE. A target whose health has reached 0 is removed
                    // the same way.
                    removePlayer(target, RemoveReason.DONE)
                }
            }, 0, ticks)

            placeholdersOr(
                "init",
                "%prefix% %c1%%player%%c2%'s hunger is now decreasing every %c1%%ticks% %c2%tick(s)", target
            ).put("ticks", ticks)
        } else {
            target.foodLevel = 0
            target.saturation = 0F

            placeholdersOr("initInstant", "%prefix% %c1%%player% %c2%is now starving to death", target)
        }
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr(
        "deinit", "%prefix% %c1%%player%%c2%'s hunger is no longer being decreased", target
    )
}
