package sn.inpr.ragebaitinator.command.def

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.ChatUtil

abstract class BaseTroll : BaseCommand() {
    protected val targetParam: Param<Targets> = required<Targets>()
    /**
     * Whether a single target argument may match more than one player.
     */
    protected open val canUseMultiTarget: Boolean = true

    protected fun withTarget(vararg parameters: Parameter<*>): List<Parameter<*>> {
        return listOf<Parameter<*>>(targetParam) + parameters
    }

    override val syntax: List<Parameter<*>> = listOf(targetParam)

    /**
     * Checks that the specified player has the correct status to be the victim of the troll.
     *
     * @return The conditions to check, or `null` if there are none.
     */
    open fun conditions(target: RbPlayer): Conditions? {
        return null
    }

    /**
     * Checks that the specified player has the correct status to be the victim of the troll.
     *
     * @return The conditions to check, or `null` if there are none.
     */
    fun conditions(target: Player): Conditions? {
        return conditions(target.rb)
    }

    open fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders? {
        return null
    }

    /**
     * Tells the sender and returns `false` if the target is immune or fails a condition.
     */
    protected fun pass(sender: CommandSender, target: RbPlayer): Boolean {
        if (target.isImmune(this)) {
            ChatUtil.send(sender, target, placeholdersOr("immune",
                    "%prefix% &c%player% is immune to %command%!", target)
                    .put("command", info.name))
            return false
        }

        // Only the first condition whose predicate is false is reported. Later failures are not
        // shown.
        val firstFailure = conditions(target)?.list?.firstOrNull { !it.predicate }
        if (firstFailure != null) {
            ChatUtil.send(sender, target, placeholdersOr("conditionsFail", "%prefix% &c%message%")
                    .put("message", firstFailure.text))
            return false
        }

        return true
    }

    override fun process(sender: CommandSender, command: Command, label: String, args: Args) {
        val targetArgs = syntax.filter { !it.optional }.filterIsInstance<Param<*>>()
                .map { args.getOrNull(it) as Targets? }

        // If any required target argument is missing, nothing runs and playerNotFound is sent.
        if (targetArgs.all { it != null }) {
            val targets = targetArgs.map { it!! }

            // A single-target troll rejects the whole command if any argument matched more than
            // one player.
            if (!canUseMultiTarget)
                targets.firstOrNull { it.size > 1 }?.let {
                    return ChatUtil.send(sender, Placeholders(Main.language.multiplePlayers))
                }

            // Every player of every target argument must pass before anything runs. One immune or
            // failing player stops the whole command, so no one is trolled.
            targets.forEach { it.forEach { target -> if (!pass(sender, target)) return } }
            // Only players of the first target argument get init. Any other target arguments are
            // only checked by pass above.
            targets.first().forEach { target ->
                // A null result from init means nothing is sent.
                init(sender, target, args)?.let { ChatUtil.send(sender, target, it) }
            }
        } else {
            ChatUtil.send(sender, placeholders(Main.language.playerNotFound))
        }
    }
}
