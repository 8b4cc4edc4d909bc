package sn.inpr.ragebaitinator.command.def

import org.bukkit.Bukkit
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

/**
 * The players one target argument matched.
 */
class Targets(players: List<RbPlayer>) : List<RbPlayer> by players {
    companion object {
        /**
         * `*` or `@a` is every online player; otherwise a comma list of exact player names
         * (case ignored), e.g. `Steve,Alex`. Null if nobody matched or a name is not online.
         */
        fun parse(text: String): Targets? {
            val online = Bukkit.getOnlinePlayers()
            val players = if (text == "*" || text.equals("@a", true))
                online.map { it.rb }
            else
                text.split(',').filter { it.isNotBlank() }.map { name ->
                    online.firstOrNull { it.name.equals(name.trim(), true) }?.rb ?: return null
                }
            return players.distinct().takeIf { it.isNotEmpty() }?.let(::Targets)
        }
    }
}
