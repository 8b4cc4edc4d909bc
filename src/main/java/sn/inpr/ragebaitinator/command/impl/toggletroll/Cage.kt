/*
 * Traps a target in a small coal-and-glass cage and keeps them inside it. `init` finds a free
 * spot, either at the target or above or below the sender, builds the structure under the target's
 * rollback owner and stores its floor location in the "cage" field. The move, respawn and
 * block-break handlers all read that field to hold the player in and keep the blocks intact.
 * `onRemovePlayer` rolls the built blocks back. `conditions` runs the same placement search as
 * `init` so that an impossible cage is refused up front.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerRespawnEvent

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Conditions
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.BlockBreakSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerMoveSubscriber
import sn.inpr.ragebaitinator.listeners.PlayerRespawnSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.Structure
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.LocationUtil

@CommandInfo(
    name = "cage",
    description = "Puts a player in a cage.",
    category = CommandInfo.Category.WORLD,
    icon = Material.IRON_BARS,
    attributes = [CommandInfo.Attribute.LOGOUT],
    incompatible = ["void"]
)
class Cage : BaseToggleTroll(), PlayerMoveSubscriber, PlayerRespawnSubscriber, BlockBreakSubscriber {
    private val atSender = param<Boolean>(
        "At Sender",
        "Whether or not to put the cage at your feet/head.",
        default = false
    )

    override val syntax = withTarget(atSender)

    /**
     * The layout is a solid 3x3 floor at offset 0 and a solid 3x3 roof at offset 3, with glass
     * panes ringing the centre at offsets 1 and 2. That leaves a two-high open cell directly above
     * the origin for the player.
     */
    private val cage = Structure()
        .add(Material.COAL_BLOCK, +0, +0, +0)
        .add(Material.COAL_BLOCK, +0, +0, +1)
        .add(Material.COAL_BLOCK, +1, +0, +0)
        .add(Material.COAL_BLOCK, +1, +0, +1)
        .add(Material.COAL_BLOCK, +0, +0, -1)
        .add(Material.COAL_BLOCK, -1, +0, +0)
        .add(Material.COAL_BLOCK, -1, +0, -1)
        .add(Material.COAL_BLOCK, -1, +0, +1)
        .add(Material.COAL_BLOCK, +1, +0, -1)
        .add(Material.COAL_BLOCK, +0, +3, +0)
        .add(Material.COAL_BLOCK, +0, +3, +1)
        .add(Material.COAL_BLOCK, +1, +3, +0)
        .add(Material.COAL_BLOCK, +1, +3, +1)
        .add(Material.COAL_BLOCK, +0, +3, -1)
        .add(Material.COAL_BLOCK, -1, +3, +0)
        .add(Material.COAL_BLOCK, -1, +3, -1)
        .add(Material.COAL_BLOCK, -1, +3, +1)
        .add(Material.COAL_BLOCK, +1, +3, -1)
        .add(Material.GLASS_PANE, +0, +1, +1)
        .add(Material.GLASS_PANE, +0, +1, -1)
        .add(Material.GLASS_PANE, +1, +1, +0)
        .add(Material.GLASS_PANE, -1, +1, +0)
        .add(Material.GLASS_PANE, +1, +1, +1)
        .add(Material.GLASS_PANE, +1, +1, -1)
        .add(Material.GLASS_PANE, -1, +1, +1)
        .add(Material.GLASS_PANE, -1, +1, -1)
        .add(Material.GLASS_PANE, +0, +2, +1)
        .add(Material.GLASS_PANE, +0, +2, -1)
        .add(Material.GLASS_PANE, +1, +2, +0)
        .add(Material.GLASS_PANE, -1, +2, +0)
        .add(Material.GLASS_PANE, +1, +2, +1)
        .add(Material.GLASS_PANE, +1, +2, -1)
        .add(Material.GLASS_PANE, -1, +2, +1)
        .add(Material.GLASS_PANE, -1, +2, -1)

    // Highest y the cage floor may sit at so the whole cage stays below the build limit
    private val maxY = LocationUtil.upHeightLimit - (cage.height + 1)
    /**
     * This range is only used to clamp the sender-relative positions in `init`.
     */
    private val maxYRange = LocationUtil.downHeightLimit.toDouble()..maxY.toDouble()

    /**
     * Returns the floor origin for a cage near the player, or null when no tested spot is free. At
     * or above maxY, the single spot at maxY is tried. Otherwise the start is raised to the lower
     * height limit if needed, and offsets are scanned upward from there until one doesn't
     * intersect anything.
     */
    fun getViableLocation(player: RbPlayer): Location? {
        val location = LocationUtil.blockify(player.getLocation(), true)
        val maxY = maxY

        if (location.y >= maxY) {
            location.clone().also { it.y = maxY.toDouble() }.apply {
                if (!cage.intersects(this)) return this
            }
        } else {
            if (location.y < LocationUtil.downHeightLimit) location.y = LocationUtil.downHeightLimit.toDouble()

            // Search upwards for the first spot where the cage fits
            for (i in 0..<maxY) {
                location.clone().add(0.0, i.toDouble(), 0.0).apply {
                    if (!cage.intersects(this)) return this
                }
            }
        }

        return null
    }

    override fun conditions(target: RbPlayer): Conditions {
        // A target that already has a cage skips the search, so this condition passes for them.
        val intersection = !hasField(target, "cage") && getViableLocation(target) == null
        return Conditions(target).notInVoid()
            .condition("The cage shouldn't be in the way of anything.", "intersection", !intersection)
    }

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The sender option is honoured only when a player sent the command; from the console it
        // falls back to the target's position.
        val location: Location = if (args.get(atSender) && sender is Player) {
            val location = LocationUtil.blockify(sender.location, true)
            // The foot position puts the cage below the sender's block and the head position puts
            // its floor two blocks up; both are clamped into maxYRange. The foot spot is
            // preferred, and the head spot is used only when the foot spot is blocked.
            val footPos = location.clone().add(0.0, -cage.height.toDouble(), 0.0).apply { y = y.coerceIn(maxYRange) }
            val headPos = location.clone().add(0.0, 2.0, 0.0).apply { y = y.coerceIn(maxYRange) }

            if      (!cage.intersects(footPos)) footPos
            else if (!cage.intersects(headPos)) headPos
            else return errPlaceholdersOr("intersectError", "%prefix% &cThe cage would hit something!", target)
        } else {
            getViableLocation(target) ?: return errPlaceholdersOr("intersectError", "%prefix% &cThe cage would hit something!", target)
        }

        // Building under the target's rollback owner is what lets `onRemovePlayer` undo exactly
        // these blocks.
        cage.build(rollbackOwner(target), location)
        // The floor location is stored only after a successful build, and every handler keys off
        // it.
        setField(target, "cage", location)

        // One block above the floor is the open cell the player stands in.
        target.teleport(location.clone().add(0.0, 1.0, 0.0))

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now in a cage", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is now free", target)

    /**
     * Uncaged players are never held back. For a floor at (10, 64, 10) the centre is (10, 65, 10),
     * so moving to (11.3, 65, 10), which is 1.3 away, is cancelled, while (11.2, 65, 10) is
     * allowed.
     */
    fun isOutsideCage(player: RbPlayer, to: Location): Boolean {
        val loc = getField<Location>(player, "cage") ?: return false
        val cellCentre = loc.clone().add(0.0, 1.0, 0.0)
        return to.distance(cellCentre) > 1.25
    }

    override fun onPlayerMove(event: PlayerMoveEvent) {
        // A move with no destination returns here without being cancelled.
        cancelIf(event, isOutsideCage(event.player.rb, event.to ?: return))
    }

    override fun onPlayerRespawn(event: PlayerRespawnEvent) {
        val player = event.player
        if (hasField(player, "cage")) {
            // The teleport is delayed by one tick, and the field is read again inside the task so
            // a cage removed in the meantime isn't reapplied.
            Main.runTaskLater({
                val loc = getField<Location>(event.player, "cage") ?: return@runTaskLater
                // One block above the floor, the open cell, as init does.
                event.player.teleport(loc.clone().add(0.0, 1.0, 0.0))
            }, 1L)
        }
    }

    override fun onBlockBreak(event: BlockBreakEvent) {
        // Blocks belonging to any active cage can't be broken
        for (loc in fieldValues<Location>("cage")) {
            for (v in cage.vectors) {
                // Block locations have whole-number coordinates, so a distance below 1 means it is
                // the same block.
                if (loc.block.location.add(v).distance(event.block.location) < 1) {
                    event.isCancelled = true
                    break
                }
            }
        }
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        // The rollback runs only for players who actually had a cage built.
        if (hasField(player, "cage")) cage.rollback(rollbackOwner(player))
    }
}
