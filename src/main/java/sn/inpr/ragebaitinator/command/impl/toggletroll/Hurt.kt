/*
 * Toggles a troll that damages a targeted player over and over on a timer. init reads a damage
 * amount and an interval from the args, starts a repeating task that calls packetDamage, and puts
 * both values into the init message. deinit only returns its message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "hurt",
    description = "Repeatedly hurts a player (2 damage = 1 heart).",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.STONE_SWORD,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Hurt : BaseToggleTroll() {
    // Upper bound is half of Float.MAX_VALUE
    private val damage: Param<Double> = Param(
        Double::class, "Damage", "The amount of damage to deal to the player in half-hearts.",
        true, emptyList(), false, emptyList(), 2.0, 0.0..1.7014117331926443E38, 1L
    )
    /**
     * The range is 1 to 1200 ticks, which is one minute at 20 ticks per second, and the lower
     * bound keeps the timer period above zero.
     */
    private val ticks: Param<Long> = Param(
        Long::class, "Ticks", "The amount of ticks between each damage.",
        true, emptyList(), false, emptyList(), 10L, 1L..(20 * 60L), 1L
    )

    override val syntax: List<Parameter<*>> = withTarget(damage, ticks)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The first hit lands at once because the delay is 0. After that one lands every ticks
        // ticks, so 10 ticks with 2.0 damage takes one heart twice a second.
        setTaskTimer(
            target,
            { target.packetDamage(args[damage]) },
            0L,
            args[ticks]
        )
        // The values go in unformatted, so a damage of 2.0 shows as "2.0".
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now being damaged by %c1%%damage% %c2%every %c1%%ticks% %c2%tick(s)", target)
            .put("damage", args[damage])
            .put("ticks", args[ticks])
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer being damaged", target)
}
