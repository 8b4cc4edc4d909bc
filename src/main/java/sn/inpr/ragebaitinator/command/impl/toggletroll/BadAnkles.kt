/*
 * Toggleable troll that makes small falls and even jumps hurt. While a player is enabled, each of
 * their move events checks the current fall distance and raises a short fall up to a threshold.
 * init and deinit only build the announcement placeholders. The effect lives entirely in
 * onPlayerMove and stops as soon as hasPlayer no longer matches.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.potion.PotionEffectType

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "badankles",
    description = "Makes a player more susceptible to fall damage (yes, jumping will cause damage)",
    category = CommandInfo.Category.MOVEMENT,
    icon = Material.BONE,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class BadAnkles : BaseToggleTroll(), PlayerMoveSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now on Life Alert", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer on Life Alert", target)

    override fun onPlayerMove(event: PlayerMoveEvent) {
        val player = event.player
        if (hasPlayer(player)) {
            // The Jump Boost amplifier is zero-based, so level I (amplifier 0) adds 1 block. For
            // example, amplifier 1 gives jump 2f and a range of 6f, and no effect leaves jump at
            // 0f.
            val jump = event.player.getPotionEffect(PotionEffectType.JUMP_BOOST)?.amplifier?.plus(1f) ?: 0f
            val range = 4f + jump
            // Raise any short fall (jumps included) to the distance where fall damage starts
            if (event.player.fallDistance in 0.5f..<range) {
                event.player.fallDistance = range
            }
        }
    }

}
