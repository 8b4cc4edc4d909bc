package sn.inpr.ragebaitinator.command.def

/**
 * An enum constant that can also be typed by one of its aliases.
 */
interface Aliased {
    val aliases: List<String>
}
