/*
 * Damages a targeted player while they stand in water. On each move, onPlayerMove passes the
 * destination block to check, which starts a repeating damage task on entering water and removes
 * it on leaving. Players who aren't targeted are ignored.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.command.CommandSender
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.event.player.PlayerMoveEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

@CommandInfo(
    name = "aquaphobia",
    description = "Makes a player allergic to water.",
    category = CommandInfo.Category.SURVIVAL,
    icon = Material.PUFFERFISH,
    attributes = [CommandInfo.Attribute.DEATH, CommandInfo.Attribute.LOGOUT]
)
class Aquaphobia: BaseToggleTroll(), PlayerMoveSubscriber {

    fun check(
        player: RbPlayer,
        block: Block
    ) {
        if (hasPlayer(player)) {
            // Matches any block type whose name contains WATER.
            if (block.type.toString().contains("WATER")) {
                // Move events fire often, and this guard keeps a second timer from starting while
                // one is already running.
                if (!hasTask(player)) {
                    setTaskTimer(player, {
                        // 3 damage every 10 ticks, with the first hit at once, using the lava
                        // damage type.
                        player.damage(
                            3.0,
                            DamageSource.builder(DamageType.LAVA).build()
                        )
                    }, 0, 10)
                }
            } else {
                // Called on every move out of water, even when no task is running.
                removeTask(player)
            }
        }
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args) =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%now has aquagenic urticaria", target)

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has been cured of aquagenic urticaria", target)

    override fun onPlayerMove(event: PlayerMoveEvent) {
        val player = event.player.rb
        event.to?.block?.let { check(player, it) }
    }
}
