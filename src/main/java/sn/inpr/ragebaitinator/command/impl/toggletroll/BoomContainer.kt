/*
 * Toggleable troll that arms a player so the container they open explodes, once or on every open
 * depending on Persistent. init stores both boolean choices through addBoomFlags and phrases its
 * message from Persistent. Interact events are filtered down to right-clicks on a block whose
 * state is a Bukkit Container. Only those events reach kaboom, together with the block's location.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.block.Container
import org.bukkit.command.CommandSender
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseBoomTroll
import sn.inpr.ragebaitinator.listeners.PlayerInteractSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
	name = "boomcontainer",
	description = "Makes the next (or every) container a player opens explode.",

	category = CommandInfo.Category.EXPLOSIVES,
	icon = Material.CHEST,

	attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class BoomContainer: BaseBoomTroll(), PlayerInteractSubscriber {

	private val persistent = Param(Boolean::class, "Persistent", "Should this continue to be active after the player opens a container?", true, emptyList(), false, emptyList(), false)
	private val destructive = Param(Boolean::class, "Destructive", "Should explosions be destructive?", true, emptyList(), false, emptyList(), false)

	override val syntax = withTarget(persistent, destructive)

	override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
		val persistent = args.get(this.persistent)

		addBoomFlags(target, persistent, args.get(destructive))

		return placeholdersOr("init", "%prefix% %c2%%^next% container %c1%%player% %c2%opens will now explode", target)
			.put("next", if (persistent) "every" else "the next")
			.put("^next", if (persistent) "Every" else "The next")
	}

	override fun deinit(sender: CommandSender, target: RbPlayer) = placeholdersOr("deinit", "%prefix% %c2%The next container %c1%%player% %c2%opens will no longer explode", target)

	override fun onPlayerInteract(event: PlayerInteractEvent) {
		// Left-clicks, clicks on air and physical actions such as stepping on pressure plates are
		// dropped here.
		if (event.action != Action.RIGHT_CLICK_BLOCK) return

		// clickedBlock is nullable in the API, so this guard is needed to get a non-null block for
		// Kotlin.
		val block = event.clickedBlock ?: return

		// Blocks whose state holds no inventory, such as plain stone or doors, do not trigger.
		if (block.state !is Container) return

		kaboom(event, event.player, block.location, affectsHeldItem = false)
	}
}
