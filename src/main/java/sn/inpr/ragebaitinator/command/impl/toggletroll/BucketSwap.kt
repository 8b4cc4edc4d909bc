/*
 * Registers a toggle command that swaps water and lava when a target player empties a bucket. The
 * listener passes whether the player is toggled on, via hasPlayer, to cancelIfAndThen. It supplies
 * a follow-up that writes the opposite liquid itself into the cell the bucket would have filled.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerBucketEmptyEvent

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.listeners.PlayerBucketEmptySubscriber
import sn.inpr.ragebaitinator.type.RbPlayer

@CommandInfo(
    name = "bucketswap",
    description = "Why is my water... lava?",
    category = CommandInfo.Category.WORLD,
    icon = Material.LAVA_BUCKET,
    attributes = [CommandInfo.Attribute.LOGOUT]
)
class BucketSwap : BaseToggleTroll(), PlayerBucketEmptySubscriber {
    override fun init(sender: CommandSender, target: RbPlayer, args: Args) =
        placeholdersOr(
            "init",
            "%prefix% %c1%%player%%c2%'s buckets are now having an identity crisis",
            target
        )

    override fun deinit(sender: CommandSender, target: RbPlayer) =
        placeholdersOr(
            "deinit",
            "%prefix% %c1%%player%%c2%'s buckets are now back to normal",
            target
        )

    /**
     * The written cell is the neighbour of the clicked block on the clicked face. Example:
     * clicking the top of a block at y 64 targets y 65.
     */
    override fun onPlayerBucketEmpty(event: PlayerBucketEmptyEvent) {
        cancelIfAndThen(event, hasPlayer(event.player)) {
            event
                .blockClicked
                .getRelative(event.blockFace)
                .let { block ->
                    when (event.bucket) {
                        Material.WATER_BUCKET -> block.type = Material.LAVA
                        Material.LAVA_BUCKET -> block.type = Material.WATER
                        else -> {}
                    }
                }
        }
    }
}
