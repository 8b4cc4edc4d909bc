/*
 * Picks a random troll the sender holds permission for, checked as "ragebaitinator.commands." plus
 * the troll's lowercase name. With no target it suggests that troll and prints its usage. With a
 * target it keeps only trolls that can run on every resolved player from the target argument
 * alone, then dispatches the command again through the same label. The same permission-filtered
 * list feeds both paths.
 */
package sn.inpr.ragebaitinator.command.impl.main

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseCommand
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.BaseTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.OptionalParam
import sn.inpr.ragebaitinator.command.def.Targets
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * Executes a random command... or shows a random command's usage.
 */
@CommandInfo(
    name = "random",
    description = "Shows the usage of a random troll. Give a player to run one on them instead."
)
class Random : BaseCommand() {
    /**
     * Optional, so args.input(target) is null when the player argument is left out, and that null
     * selects the suggestion branch below.
     */
    private val target = OptionalParam(
        Targets::class,
        "",
        "",
        emptyList(),
        false,
        emptyList()
    )

    override val syntax = listOf(target)
    override fun process(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Args
    ) {
        val allowed = CommandManager.trolls.filter {
            sender.hasPermission("ragebaitinator.commands." + it.getInfo().name.lowercase())
        }

        if (args.input(target) == null) {
            val troll = allowed.randomOrNull()
                ?: return ChatUtil.send(sender, Placeholders("commands.random.none", "%prefix% &cThere are no trolls you can use"))

            ChatUtil.send(
                sender,
                placeholdersOr("suggestion", "%prefix% %c2%How about %c1%%troll%%c2%? %c3%%description%")
                    .put("troll", troll.getInfo().name)
                    .put("description", troll.description)
            )
            troll.sendUsage(sender)
        } else {
            // if player not found, warn and return
            val targets = args.getOrNull(target) ?: return ChatUtil.send(sender, placeholders(Main.language.playerNotFound))

            val troll = allowed.filter { runnable(it, targets) }.randomOrNull() ?: return ChatUtil.send(
                sender,
                Placeholders(
                    "commands.random.nothingToRun",
                    "%prefix% &cThere is no troll that can be run on them without more arguments"
                )
            )

            ChatUtil.send(
                sender,
                placeholdersOr("running", "%prefix% %c2%Running %c1%%troll%")
                    .put("troll", troll.getInfo().name)
            )
            // The sender's original target text is passed on unchanged, so the troll resolves it
            // again and its own permission checks run. For example, label "rb", troll "annoy" and
            // input "Steve" dispatch "rb annoy Steve".
            Bukkit.dispatchCommand(sender, label + " " + troll.getInfo().name + " " + args.input(target))
        }
    }

    // if all of the targets can be used with this troll
    private fun runnable(troll: BaseTroll, targets: List<RbPlayer>): Boolean = troll.syntax.all {
        it.optional || it.type == Targets::class
    } && !targets.any {
        it.isImmune(troll)
            || troll is BaseToggleTroll && troll.hasPlayer(it)
            || troll.conditions(it)?.list?.any { cond -> !cond.predicate } == true
    }
}
