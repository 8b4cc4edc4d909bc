package sn.inpr.ragebaitinator.command.def

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.type.RbPlayer

/**
 * The states a target must be in for a troll, checked in order by BaseTroll.pass.
 */
class Conditions(private val target: RbPlayer) {
    class Condition(val text: String, val predicate: Boolean)

    val list = mutableListOf<Condition>()

    /**
     * Adds a condition; [text] is the failure message (`%player%` allowed), which the messages
     * file may replace under `conditions.<key>`.
     */
    fun condition(text: String, key: String, predicate: Boolean): Conditions {
        list += Condition(Main.language.get("conditions.$key") ?: text, predicate)
        return this
    }

    fun notDead() = condition("%player% is dead.", "dead", !target.isDead)

    fun notInVoid() = condition("%player% is in the void.", "void", !target.isInVoid())
}
