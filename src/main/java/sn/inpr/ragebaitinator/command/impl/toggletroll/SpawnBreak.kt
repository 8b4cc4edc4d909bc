/*
 * Makes a player's block breaks trigger a mob spawn, with the mob type chosen per target. init
 * stores the sanitized mob type and the persistence flag through addFields. Each block break
 * passes the breaker and the block's location to the inherited peekaboo handler.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.block.BlockBreakEvent
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.common.BaseMobTroll
import sn.inpr.ragebaitinator.command.def.common.BaseSpawnMobTroll
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "spawnbreak",
    icon = Material.ZOMBIE_SPAWN_EGG,
    category = CommandInfo.Category.HAZARDS,
    description = "Makes the next (or every) block a player breaks spawn a mob.",
    attributes = [CommandInfo.Attribute.LOGOUT],
)
class SpawnBreak : BaseSpawnMobTroll(), BlockBreakSubscriber {
    private val type = BaseMobTroll.mobParam(
        "Type",
        "The mob to spawn.",
    )

    private val persistent = Param(
        Boolean::class,
        "Persistent",
        "Should this continue to be active after the player breaks a block?",
        true,
        emptyList(),
        false,
        emptyList(),
        false,
    )

    override val syntax = withTarget(type, persistent)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The type is sanitized before it is stored and before it appears in the message.
        val type = BaseMobTroll.sanitize(args.get(this.type))
        val persistent = args.get(this.persistent)

        // A non-null result from addFields is returned as is, in place of the success message.
        return (addFields(target, type, persistent)
            ?: placeholdersOr("init", "%prefix% %c2%%^next% block %c1%%player% %c2%breaks will now spawn a %c1%%type%", target)
                .put("next", if (persistent) "every" else "the next")
                .put("^next", if (persistent) "Every" else "The next")
                .put("type", type)
        )
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c2%The next block %c1%%player% %c2%breaks will no longer spawn anything", target)

    /**
     * No filtering happens here; every block break event is forwarded.
     */
    override fun onBlockBreak(event: BlockBreakEvent) {
        peekaboo(
            event.player,
            event.block.location,
        )
    }
}
