package sn.inpr.ragebaitinator.type

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * A message template: `%prefix%`, colours `%c1%`..`%c3%`, `%key%` values set with [put], and `&`
 * colour codes, rendered by [toString].
 */
class Placeholders(private val text: String) {
    private val values = LinkedHashMap<String, String>()

    /**
     * The message at [key] (a full path in the messages file), else [default].
     */
    constructor(key: String, default: String) : this(Main.language.get(key) ?: default)

    fun put(key: String, value: Any): Placeholders {
        values[key] = value.toString()
        return this
    }

    fun has(key: String) = key in values

    override fun toString(): String {
        var result = text.replace("%prefix%", Main.language.prefix)
        // Twice, so a value may itself hold a placeholder (a condition's text holds %player%).
        repeat(2) { values.forEach { (key, value) -> result = result.replace("%$key%", value) } }
        (1..3).forEach { result = result.replace("%c$it%", Main.language.color(it)) }
        return ChatUtil.color(result)
    }
}
