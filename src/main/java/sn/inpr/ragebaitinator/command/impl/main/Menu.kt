/*
 * Opens the troll menu for a chosen player. Only a player can see a menu, so the console is told
 * so.
 */
package sn.inpr.ragebaitinator.command.impl.main

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseCommand
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Targets
import sn.inpr.ragebaitinator.gui.TrollMenu
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * Opens a menu of the trolls, by category, for running them on a player.
 */
@CommandInfo(
    name = "menu",
    description = "Opens a menu of the trolls to run on a player."
)
class Menu : BaseCommand() {
    private val target = Param(Targets::class, "Player", "The player the menu's trolls are run on.", false)

    override val syntax = listOf(target)

    override fun process(sender: CommandSender, command: Command, label: String, args: Args) {
        if (sender !is Player)
            return ChatUtil.send(sender, placeholdersOr("playerOnly", "%prefix% &cOnly a player can open the menu."))
        val targets = args.getOrNull(target) ?: return ChatUtil.send(sender, placeholders(Main.language.playerNotFound))
        if (targets.size > 1) return ChatUtil.send(sender, Placeholders(Main.language.multiplePlayers))

        TrollMenu(sender, targets.first()).open()
    }
}
