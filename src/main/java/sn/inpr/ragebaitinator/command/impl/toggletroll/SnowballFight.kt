/*
 * Swaps arrows shot by targeted players for snowballs that carry the same velocity. init and
 * deinit only return messages, and the shoot-bow listener does all the work, checking membership
 * with hasPlayer on every shot.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.entity.Snowball
import org.bukkit.event.entity.EntityShootBowEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityShootBowSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    "snowballfight", "Replaces every arrow shot by the player with snowballs.", CommandInfo.Category.COMBAT, Material.SNOWBALL,
    attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class SnowballFight: BaseToggleTroll(), EntityShootBowSubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now reminiscing about their Christmas childhood", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is now able to shoot arrows again", target)
    }

    override fun onEntityShootBow(event: EntityShootBowEvent) {
        // Shooters that are not players, such as skeletons, are ignored.
        val player = event.entity as? Player ?: return
        if (!hasPlayer(player)) return

        // Velocity is read before the arrow is removed and copied onto the snowball, so the bow's
        // draw strength still sets its speed and direction.
        val velocity = event.projectile.velocity
        event.projectile.remove()

        val snowball = player.launchProjectile(Snowball::class.java)
        snowball.velocity = velocity
    }
}
