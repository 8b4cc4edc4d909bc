/*
 * Registers a toggle command that makes entities a target player damages explode, either on the
 * next hit or on every hit. init passes the Persistent and Destructive choices to the inherited
 * addBoomFlags and builds a message whose wording follows Persistent. The damage listener finds
 * the attacking RbPlayer, either directly or as the shooter of a projectile. It then hands the
 * event, that player and the victim's location to the inherited kaboom. deinit only builds a
 * message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Projectile
import org.bukkit.event.entity.EntityDamageByEntityEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.EntityDamageByEntitySubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb
import sn.inpr.ragebaitinator.type.shooterRb

@CommandInfo(
    name = "boomhit",
    description = "Makes the next (or every) entity a player hits explode.",
    category = CommandInfo.Category.EXPLOSIVES,
    icon = Material.DIAMOND_SWORD,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class BoomHit : BaseBoomTroll(), EntityDamageByEntitySubscriber {
    /**
     * Defaults to false. Its value is passed to addBoomFlags and also picks the message wording in
     * init.
     */
    private val persistent: Param<Boolean> =
        param<Boolean>(
            "Persistent",
            "Should this continue to be active after the player hits something?",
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
     * Example: with Persistent true the default template reads "Every entity <player> hits will
     * now explode", and with false it reads "The next entity ...". Both the lowercase and
     * capitalized forms are put, so a template under the init key can use the phrase mid-sentence
     * or at its start.
     */
    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        val persistent = args[this.persistent]
        addBoomFlags(target, persistent, args[destructive])
        return placeholdersOr(
            "init",
            "%prefix% %c2%%^next% entity %c1%%player% %c2%hits will now explode",
            target
        )
            .put("next", if (persistent) "every" else "the next")
            .put("^next", if (persistent) "Every" else "The next")
    }

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c2%The next entity %c1%%player% %c2%hits will no longer explode",
            target
        )

    /**
     * Any damager that has no RbPlayer form and is not a projectile with an RbPlayer shooter
     * returns here, so hits from other sources are ignored.
     */
    override fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        // The attacker is either a tracked entity itself or the shooter of a projectile
        val source =
            event
                .damager
                .asRb
                ?: (event.damager as? Projectile)
                    ?.shooterRb
                ?: return

        // This check runs only after the source is resolved, so a hit that another handler already
        // cancelled triggers no explosion.
        if (event.isCancelled) return

        // The explosion point is the damaged entity's location, not the attacker's.
        kaboom(
            event,
            source,
            event
                .entity
                .location,
            false
        )
    }
}
