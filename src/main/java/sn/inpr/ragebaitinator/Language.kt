package sn.inpr.ragebaitinator

import org.yaml.snakeyaml.Yaml

/**
 * The messages file (messages.yml in the jar). Keys are dot paths; absent keys give null, so
 * callers fall back to the text in the code.
 */
object Language {
    private var root: Map<*, *> = emptyMap<String, Any>()

    private fun read(): Map<*, *> =
        Language::class.java.getResourceAsStream("/messages.yml")?.use { Yaml().load<Any?>(it) as? Map<*, *> }
            ?: emptyMap<String, Any>()

    fun load() {
        root = read()
    }

    fun get(path: String): String? =
        path.split('.').fold<String, Any?>(root) { node, key -> (node as? Map<*, *>)?.get(key) }
            ?.takeIf { it !is Map<*, *> && it !is List<*> }?.toString()

    fun color(index: Int) = get("colors.c$index") ?: listOf("&c", "&7", "&8")[index - 1]

    val prefix get() = get("prefix") ?: "&8[&cRB&8]"
    val playerNotFound get() = get("playerNotFound") ?: "%prefix% &cPlayer not found."
    val multiplePlayers get() = get("multiplePlayers") ?: "%prefix% &cThis troll takes one player only."
    val bothFalse get() = get("bothFalse") ?: "%prefix% &cAt least one of the options must be true."
    val samePlayers get() = get("samePlayers") ?: "%prefix% &cThe two players must be different."
}
