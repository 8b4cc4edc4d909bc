package sn.inpr.ragebaitinator.command.def

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * A sub-command of `rb`, described by its [CommandInfo] annotation.
 */
abstract class BaseCommand {
    @JvmField
    val info: CommandInfo = javaClass.getAnnotation(CommandInfo::class.java)
        ?: throw IllegalStateException("${javaClass.name} has no @CommandInfo")

    fun getInfo() = info

    val description: String get() = info.description

    /**
     * The arguments after the command name, in order. Read only after construction.
     */
    abstract val syntax: List<Parameter<*>>

    abstract fun process(sender: CommandSender, command: Command, label: String, args: Args)

    /**
     * Called when the plugin disables.
     */
    open fun onDisable() {}

    /**
     * The usage line and one line per parameter.
     */
    fun sendUsage(sender: CommandSender) {
        fun nameOf(param: Parameter<*>) = param.name.ifBlank { param.type.simpleName ?: "value" }.lowercase()
        val line = syntax.joinToString(" ", "/rb ${info.name} ") {
            val name = nameOf(it)
            if (it.optional) "[$name]" else "<$name>"
        }.trim()
        ChatUtil.send(sender, placeholdersOr("usage", "%prefix% %c2%Usage: %c1%%usage%").put("usage", line))
        syntax.forEach {
            val notes = listOfNotNull(
                it.range?.let { r -> "${r.start}..${r.endInclusive}" },
                it.type.java.enumConstants?.joinToString(", ") { c -> (c as Enum<*>).name.lowercase() },
                it.default?.let { d -> "default ${if (d is Enum<*>) d.name.lowercase() else d}" },
            )
            ChatUtil.send(sender, Placeholders("%c3% ${nameOf(it)}: ${it.description}" +
                    if (notes.isEmpty()) "" else " (${notes.joinToString("; ")})"))
        }
    }

    /**
     * A message from a literal text.
     */
    fun placeholders(text: String) = Placeholders(text)

    /**
     * The message `commands.<name>.<key>` of the messages file, else the generic `<key>`, else
     * [default].
     */
    fun placeholdersOr(key: String, default: String) =
        Placeholders(Main.language.get("commands.${info.name}.$key") ?: Main.language.get(key) ?: default)

    /**
     * As [placeholdersOr], with `%player%` filled from [target].
     */
    fun placeholdersOr(key: String, default: String, target: RbPlayer) =
        placeholdersOr(key, default).put("player", target.name)

    /**
     * An optional parameter with a default.
     */
    inline fun <reified T : Any> param(
        purpose: String,
        description: String,
        default: T,
        range: ClosedRange<*>? = null
    ) = Param(T::class, purpose, description, true, default = default, range = range)

    /**
     * A required parameter without a default.
     */
    inline fun <reified T : Any> required() =
        Param(T::class, if (T::class == Targets::class) "Player" else T::class.simpleName ?: "value",
            "The player (a name, a comma list of names, or * for everyone).", false)

    fun Cancellable.cancelIf(condition: Boolean) {
        if (condition) isCancelled = true
    }

    /**
     * Cancels [event] if the condition holds and the event can be cancelled.
     */
    fun cancelIf(event: Event, condition: Boolean) {
        if (event is Cancellable) event.cancelIf(condition)
    }

    fun Cancellable.cancelIfAndThen(condition: Boolean, then: () -> Unit) {
        if (condition) {
            isCancelled = true
            then()
        }
    }

    fun cancelIfAndThen(event: Event, condition: Boolean, then: () -> Unit) {
        if (condition) {
            cancelIf(event, true)
            then()
        }
    }

    /**
     * The owner key of block changes this command makes for [player].
     */
    fun rollbackOwner(player: RbPlayer) = "${info.name}:${player.uuid}"
}
