/*
 * Makes living entities near a toggled player look as if they are thrashing, using only packets,
 * so the entities themselves are not changed on the server. init stores the Local choice as a flag
 * and starts a randomly timed task. Each run takes every living entity near the target that is not
 * an armor stand, and sends it a swing or status packet plus a random body rotation and head
 * direction. With the flag set, only the target sees this; otherwise every nearby player in the
 * same world does.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.wrapper.PacketWrapper
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityAnimation
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityHeadLook
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityRotation
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityStatus

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.IronGolem
import org.bukkit.entity.LivingEntity

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRb
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "exorcist",
    description = "Causes entities around a player to spaz out.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.BELL,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class Exorcist : BaseToggleTroll() {

    private val local = Param(
        Boolean::class,
        "Local",
        "Whether this should only be visible to the player.",
        true,
        emptyList(),
        false,
        emptyList(),
        true
    )

    override val syntax: List<Parameter<*>> = withTarget(local)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The flag is read again on each run of the task, so the choice made at toggle time holds
        // for every later run.
        if (args[local]) addFlag(target, "local")
        setTaskRandomTimer(target, {
            target.nearbyEntities(64.0).forEach {
                // Non-living entities and armor stands are skipped. Every other entity found gets
                // one set of packets per run.
                if (it !is LivingEntity || it is ArmorStand) return@forEach
                // Iron golems show their attack animation through entity status 4
                val status: Int? = when (it) {
                    is IronGolem -> 4
                    else -> null
                }
                // An entity with a status code gets a status packet instead of the arm swing; here
                // only iron golems have one.
                val animation: PacketWrapper<*> =
                    if (status != null) WrapperPlayServerEntityStatus(it.entityId, status)
                    else WrapperPlayServerEntityAnimation(
                        it.entityId,
                        WrapperPlayServerEntityAnimation.EntityAnimationType.SWING_MAIN_ARM
                    )
                // Yaw and pitch are each drawn from 0 to 255, and the head gets its own random
                // value, so the body and head can point different ways.
                val rotation = WrapperPlayServerEntityRotation(
                    it.entityId,
                    MathUtil.random(0.0f, 255.0f),
                    MathUtil.random(0.0f, 255.0f),
                    it.isOnGround
                )
                val headLook = WrapperPlayServerEntityHeadLook(it.entityId, MathUtil.random(0.0f, 255.0f))
                if (hasFlag(target, "local")) target.sendPacket(animation, rotation, headLook)
                else target.getWorld().players.forEach { player ->
                    if (it.location.distanceSquared(player.location) <= 4096)
                        // The 4096 limit is 64 squared. Outside Local mode, a player gets the
                        // packets only when within 64 blocks of the animated entity, which matches
                        // the search radius around the target.
                        player.getRb().sendPacket(animation, rotation, headLook)
                }
            }
        }, 0L, 1L, 3L)
        return placeholdersOr(
            "init",
            "%prefix% %c2%Entities around %c1%%player% %c2%are now spazzing out",
            target
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c2%Entities around %c1%%player% %c2%are no longer spazzing out",
            target
        )
    }

}
