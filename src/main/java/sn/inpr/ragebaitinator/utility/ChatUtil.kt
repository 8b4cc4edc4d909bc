package sn.inpr.ragebaitinator.utility

import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

object ChatUtil {
    private val codes = Regex("&([0-9a-fk-orA-FK-OR])")

    /**
     * Turns `&` colour codes into section-sign codes.
     */
    fun color(text: String) = text.replace(codes, "\u00a7$1")

    fun send(sender: CommandSender, placeholders: Placeholders) {
        placeholders.toString().split('\n').forEach(sender::sendMessage)
    }

    /**
     * Sends a message about [target], filling `%player%` with its name unless already set.
     */
    fun send(sender: CommandSender, target: RbPlayer, placeholders: Placeholders) {
        if (!placeholders.has("player")) placeholders.put("player", target.name)
        send(sender, placeholders)
    }
}
