/*
 * Toggle troll that keeps sending arm-swing animation packets for the target to every RbPlayer in
 * the target's world, so the hand seems to swing by itself. init starts a timer whose period
 * varies around the chosen frequency, and each tick calls swing. swing picks the hand and builds
 * the packet type that matches the server version. deinit only returns the cure message.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.PacketEvents
import com.github.retrooper.packetevents.manager.server.ServerVersion
import com.github.retrooper.packetevents.protocol.component.builtin.item.ItemSwingAnimation
import com.github.retrooper.packetevents.protocol.player.InteractionHand
import com.github.retrooper.packetevents.wrapper.PacketWrapper
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityAnimation
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSwingAnimation

import org.bukkit.Material
import org.bukkit.command.CommandSender

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.getRbPlayers
import sn.inpr.ragebaitinator.type.sendPacket
import sn.inpr.ragebaitinator.utility.MathUtil

/**
 * Continuously swings a player's hand, even if the player doesn't move it.
 */
@CommandInfo(
    name = "alienhand",
    description = "MY HAND IS INFECTED BY SOME ALIEN PARASITE",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.ENDERMITE_SPAWN_EGG,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class AlienHand : BaseToggleTroll() {
    /**
     * Ticks between swings; it defaults to 140 and is limited to 5..360, and init turns it into a
     * min/max window.
     */
    private val frequency = Param<Int>(
        Int::class,
        "Frequency",
        "How frequently to swing the player's hand, in ticks.",
        true,
        emptyList(),
        false,
        emptyList(),
        140,
        5..360,
        null
    )

    override val syntax = withTarget(frequency)

    fun swing(target: RbPlayer) {
        // The off-hand is only used on 1.9 or newer servers, where it exists, and only when
        // something is held there; even then the choice is a coin flip.
        val offHand =
            PacketEvents.getAPI().serverManager.version.isNewerThanOrEquals(ServerVersion.V_1_9)
                && target.itemInOffHand.type != Material.AIR && MathUtil.randomBool();

        val wrapper: PacketWrapper<*> =
            if (PacketEvents.getAPI().serverManager.version.isOlderThan(ServerVersion.V_26_3)) {
                WrapperPlayServerEntityAnimation(
                    target.entityId,
                    if (offHand) WrapperPlayServerEntityAnimation.EntityAnimationType.SWING_OFF_HAND
                    else WrapperPlayServerEntityAnimation.EntityAnimationType.SWING_MAIN_ARM
                )
            } else {
                WrapperPlayServerSwingAnimation(
                    target.entityId,
                    if (offHand) InteractionHand.OFF_HAND else InteractionHand.MAIN_HAND,
                    ItemSwingAnimation(ItemSwingAnimation.Type.WHACK, 6)
                )
            }

        // The packet goes to the target as well, so they see their own arm move.
        target.world.getRbPlayers().sendPacket(wrapper)
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The window spans frequency/1.25 to frequency*1.25, truncated. For example, 140 gives
        // 112..175, and the minimum 5 gives 4..6.
        val minPeriod = (args[frequency].toFloat() / 1.25).toLong()
        val maxPeriod = (args[frequency].toFloat() * 1.25).toLong()
        // The third argument is drawn from the same window, so the first swing doesn't land on a
        // fixed beat.
        setTaskRandomTimer(
            target,
            {
                swing(target)
            },
            MathUtil.random(minPeriod, maxPeriod),
            minPeriod,
            maxPeriod,
        )
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%now has Alien Hand Syndrome", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr("deinit", "%prefix% %c1%%player% %c2%has been cured of Alien Hand Syndrome", target)
    }
}
