/*
 * Toggleable troll that, while active on a player, spawns one projectile of a chosen type near
 * them every tick and sends it toward their body. init reads the Ammo choice, stores it on the
 * target under "ammo" and starts a repeating task. deinit receives no args, so it reads that field
 * back only to pick the matching message. Each Ammo constant pairs the entity class to spawn with
 * message keys and fallback texts for both messages.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Arrow
import org.bukkit.entity.Egg
import org.bukkit.entity.Fireball
import org.bukkit.entity.Projectile
import org.bukkit.entity.Snowball
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
	name = "bomb",
	description = "Fires projectiles from thin air at a player.",

	category = CommandInfo.Category.HAZARDS,
	icon = Material.DISPENSER,

	attributes = arrayOf(CommandInfo.Attribute.LOGOUT)
)
class Bomb: BaseToggleTroll() {

	private val projectile = Param(Ammo::class, "Projectile", "The projectile to fire", true, emptyList(), false, emptyList(), Ammo.ARROW)

	override val syntax = withTarget(projectile)

	/**
	 * FIREBALL uses the plain "init"/"deinit" keys, which are also the messages deinit falls back
	 * to when no ammo was stored.
	 */
	enum class Ammo(val type: Class<out Projectile>, val initKey: String, val initText: String, val deinitKey: String, val deinitText: String) {
        ARROW(
			Arrow::class.java,
			"initArrow",
			"%prefix% %c1%%player% %c2%is now a pincushion",
			"deinitArrow",
			"%prefix% %c1%%player% %c2%is no longer a pincushion"
        ),
        SNOWBALL(
			Snowball::class.java,
			"initSnowball",
			"%prefix% %c1%%player% %c2%is now in a snow storm",
			"deinitSnowball",
			"%prefix% %c1%%player% %c2%is no longer in a snow storm"
        ),
        EGG(
			Egg::class.java,
			"initEgg",
			"%prefix% %c1%%player% %c2%is now HowToBasic",
			"deinitEgg",
			"%prefix% %c1%%player% %c2%is in fact not HowToBasic"
        ),
        FIREBALL(
			Fireball::class.java,
			"init",
			"%prefix% %c1%%player% %c2%is now being carpet bombed",
			"deinit",
			"%prefix% %c1%%player% %c2%is no longer being carpet bombed"
        ),
    }

	override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
		val ammo = args.get(projectile)

		setField(target, "ammo", ammo)

		// Every tick, spawn a projectile at a random point 5 blocks out and 2 up, aimed at the player's middle
		setTaskTimer(target, {
			val yaw = MathUtil.random(0.0, 360.0)
			// The aim point is at half eye height above the feet. The spawn offset below works on
			// a clone, so this point stays unchanged for aiming.
			val location = target.location.clone().add(0.0, target.eyeHeight / 2, 0.0)
			val entity = target.world.spawn(location.clone().add(MathUtil.rcos(yaw) * 5, 2.0, MathUtil.rsin(yaw) * 5), ammo.type)
			// The direction runs from the spawn point to the aim point and is scaled to a length
			// of 1.25 blocks per tick. For example, an offset of (5, 2, 0) gives (-5, -2, 0),
			// which normalizes to about (-0.93, -0.37, 0) and scales to about (-1.16, -0.46, 0).
			entity.velocity = location.toVector().subtract(entity.location.toVector()).normalize().multiply(1.25)
		}, 0, 1)

		return placeholdersOr(ammo.initKey, ammo.initText, target)
	}

	override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
		val ammo = rawTakeField(target, "ammo") as Ammo? ?: Ammo.FIREBALL

		return placeholdersOr(ammo.deinitKey, ammo.deinitText, target)
	}

}
