package sn.inpr.ragebaitinator.command.def

import kotlin.reflect.KClass

/**
 * One argument of a command's syntax, parsed by CommandManager into Args.
 */
interface Parameter<out T : Any> {
    val type: KClass<out T>
    val name: String
    val description: String
    val optional: Boolean
    /** Takes the rest of the line. */
    val greedy: Boolean
    val default: T?
    /** Numeric bounds, inclusive; null for none. */
    val range: ClosedRange<*>?
}

/**
 * A parameter of type [type]. Only a [Targets] parameter may be required (BaseTroll reads every
 * required Param as Targets); the rest are optional with a [default].
 */
open class Param<T : Any>(
    override val type: KClass<T>,
    override val name: String,
    override val description: String,
    override val optional: Boolean = true,
    val aliases: List<String> = emptyList(),
    override val greedy: Boolean = false,
    val suggestions: List<String> = emptyList(),
    override val default: T? = null,
    override val range: ClosedRange<*>? = null,
    val step: Long? = null,
) : Parameter<T>

/**
 * An optional parameter without a default: [Args.input] is null when it is left out.
 */
class OptionalParam<T : Any>(
    type: KClass<T>,
    name: String,
    description: String,
    aliases: List<String> = emptyList(),
    greedy: Boolean = false,
    suggestions: List<String> = emptyList(),
) : Param<T>(type, name, description, true, aliases, greedy, suggestions)
