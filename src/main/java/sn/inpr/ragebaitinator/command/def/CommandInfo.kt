package sn.inpr.ragebaitinator.command.def

import org.bukkit.Material

/**
 * Describes a command: its name (as typed after `rb`), description, menu category and icon, the
 * attributes that end a toggle, and the toggles it switches off.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CommandInfo(
    val name: String,
    val description: String,
    val category: Category = Category.CHAT,
    val icon: Material = Material.BOOK,
    val attributes: Array<Attribute> = [],
    val incompatible: Array<String> = [],
) {
    enum class Category { CHAT, COMBAT, EXPLOSIVES, HAZARDS, ILLUSIONS, INVENTORY, MOVEMENT, SURVIVAL, WORLD }

    /**
     * LOGOUT: the toggle is dropped when the player quits; DEATH: when the player dies.
     */
    enum class Attribute { LOGOUT, DEATH }
}
