/*
 * Toggleable troll that replaces a fishing catch with silverfish. When an enabled player's hook
 * reports CAUGHT_FISH, the caught entity is removed and several silverfish spawn in its place.
 * Each one is launched toward the player and told to target them. init and deinit only return
 * announcement placeholders, and the swap happens in onPlayerFish.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerFishEvent
import org.bukkit.entity.Silverfish
import org.bukkit.util.Vector

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerFishSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "badloot",
    description = "Makes a player catch silverfish instead of fish.",
    category = CommandInfo.Category.INVENTORY,
    icon = Material.FISHING_ROD,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class BadLoot : BaseToggleTroll(), PlayerFishSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now an extremely unlucky fisher(wo)man", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%now has regular fishing luck", target)

    override fun onPlayerFish(event: PlayerFishEvent) {
        val player = event.player
        // Only the CAUGHT_FISH state is handled, so casting, reeling in empty and hooking entities
        // pass through unchanged.
        if (hasPlayer(player) && event.state === PlayerFishEvent.State.CAUGHT_FISH) {
            val caught = event.caught ?: return
            caught.remove()
            // Each repetition spawns one silverfish, so the count is whatever MathUtil.random(1,
            // 3) returns.
            repeat(MathUtil.random(1, 3)) {
                val silverfish = event.player.world.spawn(caught.location, Silverfish::class.java)
                // Speed grows with distance: the unit direction to the player is multiplied by
                // distance / 7.5, then lifted by 0.55 upward. For example, a catch 15 blocks away
                // gets a push of 2 toward the player plus the lift.
                silverfish.velocity = event.player.location.toVector().subtract(caught.location.toVector())
                    .normalize().multiply(event.player.location.distance(caught.location) / 7.5)
                    .add(Vector(0.0, 0.55, 0.0))
                silverfish.target = event.player
            }
        }
    }
}
