/*
 * Toggleable troll that arms a player so the bed they enter explodes, either once or every time
 * depending on Persistent. init records both boolean choices through addBoomFlags and builds a
 * message whose wording follows Persistent. Each bed-enter event in an overworld-type world is
 * then handed to kaboom along with the bed's location.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerBedEnterEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.PlayerBedEnterSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
	name = "boombed",
	description = "Makes the next (or every) bed a player sleeps in explode.",

	category = CommandInfo.Category.EXPLOSIVES,
	icon = Material.RED_BED,

	attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class BoomBed: BaseBoomTroll(), PlayerBedEnterSubscriber {

	private val persistent = Param(Boolean::class, "Persistent", "Should this continue to be active after the player sleeps in a bed?", true, emptyList(), false, emptyList(), false)
	private val destructive = Param(Boolean::class, "Destructive", "Should explosions be destructive?", true, emptyList(), false, emptyList(), false)

	override val syntax = withTarget(persistent, destructive)

	override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
		val persistent = args.get(this.persistent)

		addBoomFlags(target, persistent, args.get(destructive))

		// "next" holds the lowercase wording and "^next" the capitalized one. The default text
		// starts its sentence with the placeholder, so it uses "^next".
		return placeholdersOr("init", "%prefix% %c2%%^next% bed %c1%%player% %c2%sleeps in will now explode", target)
			.put("next", if (persistent) "every" else "the next")
			.put("^next", if (persistent) "Every" else "The next")
	}

	/**
	 * Always worded as "The next", whatever Persistent was.
	 */
	override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c2%The next bed %c1%%player% %c2%sleeps in will no longer explode", target)

	override fun onPlayerBedEnter(event: PlayerBedEnterEvent) {
		// Only beds in NORMAL-environment worlds are passed on, so Nether and End bed events
		// return here untouched.
		if (event.player.world.environment != World.Environment.NORMAL) return

		kaboom(event, event.player, event.bed.location)
	}
}
