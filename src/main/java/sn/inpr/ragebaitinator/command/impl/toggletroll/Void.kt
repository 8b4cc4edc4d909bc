/*
 * Keeps a targeted player far below the world. init saves their location and teleports them to the
 * same X and Z at Y -65536, and onRemovePlayer sends them back to the saved spot. While the troll
 * is active, PlayerUtil.inVoid(player, -2.0) decides every case. An ordinary move outside the void
 * sends the player back down. Teleports and damage are cancelled while the player is in the void.
 * The saved "location" field is the only state shared between init and removal.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerTeleportEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.CommandInfo.Attribute
import sn.inpr.ragebaitinator.command.def.CommandInfo.Category
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.EntityDamageSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.PlayerUtil

@CommandInfo(
    name = "void",
    description = "Banishes a player into the void.",
    category = Category.MOVEMENT,
    icon = Material.END_PORTAL_FRAME,
    attributes = [Attribute.DEATH, Attribute.LOGOUT],
    incompatible = ["cage"]
)
class Void : BaseToggleTroll(), EntityDamageSubscriber, PlayerMoveSubscriber {
    // The player's current location, moved down to Y = -65536
    fun voidLocation(player: RbPlayer): Location = player.location.clone().apply { y = -65536.0 }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // Saved before the teleport so that removal can return the player to where they stood when
        // the troll began.
        setField(target, "location", target.location)
        target.teleport(voidLocation(target))

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%has been banished into the void", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has been returned from the void", target)
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // Clears the fall distance built up in the void before the return teleport.
        player.fallDistance = 0f

        // If no location was stored, the player is left where they are.
        val location = takeField<Location>(player, "location")
        if (location != null) player.teleport(location)
    }

    override fun onEntityDamage(event: EntityDamageEvent) {
        val player = event.entity as? Player ?: return
        // Damage is cancelled only while the player counts as in the void. Once they are outside
        // it, damage applies as normal.
        cancelIf(event, hasPlayer(player) && PlayerUtil.inVoid(player, -2.0))
    }

    override fun onPlayerMove(event: PlayerMoveEvent) {
        // Teleport events reach this handler as move events too. A teleport is cancelled while the
        // player is in the void. The teleport in the else branch starts from outside the void, so
        // it is not cancelled.
        if (event is PlayerTeleportEvent) cancelIf(event, hasPlayer(event.player) && PlayerUtil.inVoid(event.player, -2.0))
        else if (hasPlayer(event.player)) {
            // Any ordinary move that finds the player outside the void sends them back to Y -65536
            // at their current X and Z.
            if (!PlayerUtil.inVoid(event.player, -2.0)) event.player.teleport(voidLocation(event.player.rb))
        }
    }
}
