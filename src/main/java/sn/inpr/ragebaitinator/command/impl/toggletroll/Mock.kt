/*
 * A chat troll that rewrites each message of the target into alternating-case mocking text through
 * TextTransform.mock; init and deinit only return the announcement placeholders.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.common.BaseChatTroll
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.TextTransform

/**
 * Marked incompatible, by name, with the other chat tricks that rewrite messages.
 */
@CommandInfo(
    name = "mock",
    description = "iMiTaTiOn Is ThE sInCeReSt FoRm Of FlAtTeRy",
    category = CommandInfo.Category.CHAT,
    icon = Material.SPONGE,
    attributes = [ CommandInfo.Attribute.LOGOUT ],
    incompatible = ["stutter", "pirate", "haxorman", "uwu", "oink", "garble", "leet", "clap", "backwards", "yell", "censor"]
)
class Mock : BaseChatTroll()
{
    override fun init( sender: CommandSender, target: RbPlayer, args: Args ): Placeholders =
        placeholdersOr("init", "%prefix% %c1%%player% %c2%is now TaLkInG vErY oBnOxIoUsLy", target )

    override fun deinit( sender: CommandSender, target: RbPlayer ): Placeholders =
        placeholdersOr( "deinit", "%prefix% %c1%%player% %c2%has now stopped whatever that was", target )

    /**
     * The player argument is unused, so the result depends only on the message text.
     */
    override fun transform( player: Player, message: String ): String =
        TextTransform.mock( message )
}
