/*
 * Toggles a troll that makes totems of undying fail for chosen players. The class listens for
 * entity resurrect events and has each one cancelled when hasPlayer matches the entity being
 * revived. init and deinit only build the placeholders for the on and off announcements.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.EntityResurrectEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.EntityResurrectSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(name="nototem",
             description="Makes a player's totem(s) of undying not work.",
             category=CommandInfo.Category.INVENTORY,
             icon=Material.TOTEM_OF_UNDYING,
             attributes=[CommandInfo.Attribute.LOGOUT])
class NoTotem: BaseToggleTroll(), EntityResurrectSubscriber {

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders =
            placeholdersOr("init", "%prefix% %c1%%player%%c2%'s totems are now chinese counterfeits", target)

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
            placeholdersOr("deinit", "%prefix% %c1%%player%%c2%'s totems will now work as advertised", target)

    /**
     * cancelIf gets the result of hasPlayer for the reviving entity. In Bukkit, a cancelled
     * EntityResurrectEvent means the totem does not save the entity.
     */
    override fun onEntityResurrect(event: EntityResurrectEvent) = event.cancelIf(hasPlayer(event.entity))
}
