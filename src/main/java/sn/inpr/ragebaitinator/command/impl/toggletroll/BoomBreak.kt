/*
 * Toggleable troll that arms a player so the block they break explodes, once or on every break
 * depending on Persistent. init stores the Persistent and Destructive choices through addBoomFlags
 * and reports which mode is active. Each block-break event is then passed to kaboom with the
 * broken block's location. Unlike the bed variant there is no world check, so breaks in any
 * dimension are forwarded.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockBreakEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
	name = "boombreak",
	description = "Makes the next (or every) block a player breaks explode.",

	category = CommandInfo.Category.EXPLOSIVES,
	icon = Material.IRON_PICKAXE,

	attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class BoomBreak: BaseBoomTroll(), BlockBreakSubscriber {

	private val persistent = Param(Boolean::class, "Persistent", "Should this continue to be active after the player breaks a block?", true, emptyList(), false, emptyList(), false)
	private val destructive = Param(Boolean::class, "Destructive", "Should explosions be destructive?", true, emptyList(), false, emptyList(), false)

	override val syntax = withTarget(persistent, destructive)

	override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
		val persistent = args.get(this.persistent)

		addBoomFlags(target, persistent, args.get(destructive))

		// The default text begins the sentence, so it uses the capitalized "^next". "next"
		// supplies the lowercase form for messages that use it.
		return placeholdersOr("init", "%prefix% %c2%%^next% block %c1%%player% %c2%breaks will now explode", target)
			.put("next", if (persistent) "every" else "the next")
			.put("^next", if (persistent) "Every" else "The next")
	}

	override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c2%The next block %c1%%player% %c2%breaks will no longer explode", target)

	override fun onBlockBreak(event: BlockBreakEvent) {
		kaboom(event, event.player, event.block.location, affectsHeldItem = false)
	}
}
