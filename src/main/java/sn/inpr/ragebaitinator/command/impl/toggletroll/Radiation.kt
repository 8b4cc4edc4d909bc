/*
 * Makes a target player harm the area around them on a repeating task, with separate switches for
 * players, animals and plants. The command's boolean arguments are turned into per-target flags in
 * init, and the task checks those flags on every run. Plant damage is collected into one batch of
 * block changes registered under the target's rollback owner. When the player is removed,
 * onRemovePlayer releases that owner in Blocks.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.PacketEvents
import com.github.retrooper.packetevents.manager.server.ServerVersion
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.command.CommandSender
import org.bukkit.entity.Animals
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.database.Blocks
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil
import sn.inpr.ragebaitinator.utility.MathUtil
import sn.inpr.ragebaitinator.utility.Reflection

@CommandInfo(
    name = "radiation",
    description = "Makes a player radioactive, slowly killing all players, animals, and plants around them.",
    category = CommandInfo.Category.HAZARDS,
    icon = org.bukkit.Material.GLOWSTONE_DUST,
    attributes = [
        CommandInfo.Attribute.LOGOUT,
    ],
)
class Radiation : BaseToggleTroll() {
    companion object {
        /**
         * Servers at 1.13 or newer get the modern flower and tall-plant materials. Older servers
         * get four legacy names looked up through Reflection.getMaterial, because the modern
         * constants do not exist there.
         */
        val flowers: Set<Material> = if (PacketEvents.getAPI().serverManager.version.isNewerThanOrEquals(ServerVersion.V_1_13)) setOf(Material.POPPY, Material.DANDELION, Material.BLUE_ORCHID, Material.ALLIUM, Material.AZURE_BLUET, Material.RED_TULIP, Material.ORANGE_TULIP, Material.WHITE_TULIP, Material.PINK_TULIP, Material.OXEYE_DAISY, Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY, Material.TALL_GRASS, Material.LARGE_FERN) else setOf(Reflection.getMaterial("RED_ROSE"), Reflection.getMaterial("YELLOW_FLOWER"), Reflection.getMaterial("DOUBLE_PLANT"), Reflection.getMaterial("LONG_GRASS"))
        /**
         * Built once from every Material whose name ends in LEAVES, so each leaf variant on the
         * running server is covered without listing them by name.
         */
        val leaves: List<Material> = Material.entries.filter { material -> material.name.endsWith("LEAVES") }
        /** The grass block: GRASS_BLOCK from 1.13, where GRASS is the short plant, and GRASS before. */
        val grass: Material = if (PacketEvents.getAPI().serverManager.version.isNewerThanOrEquals(ServerVersion.V_1_13)) Material.GRASS_BLOCK else Reflection.getMaterial("GRASS")
    }

    /**
     * Each switch is a Boolean parameter, and init reads it only once. Later runs of the task see
     * only the flags it set.
     */
    private val playersParam = Param(Boolean::class, "Players", "Whether or not to hurt players.", true, emptyList(), false, emptyList(), true)
    private val animals = Param(Boolean::class, "Animals", "Whether or not to hurt animals.", true, emptyList(), false, emptyList(), true)
    private val plants = Param(Boolean::class, "Plants", "Whether or not to hurt plants.", true, emptyList(), false, emptyList(), true)
    override val syntax = withTarget(playersParam, animals, plants)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        if (args[playersParam])
            addFlag(target, "players")
        if (args[animals])
            addFlag(target, "animals")
        if (args[plants])
            addFlag(target, "plants")

        setTaskTimer(target, {
            if (hasFlag(target, "plants")) {
                // The sphere is centred on the target's position at the time of each run, so the
                // affected area follows the player as they move.
                val sphere = LocationUtil.sphere(target.location.toVector(), 5.0)
                val changes: MutableList<Pair<Block, Material>> = mutableListOf()

                // Each position has a 0.75% chance of being examined on a run. If the sphere
                // yields 500 positions, about 3.75 blocks are checked per run, so plants wear away
                // gradually rather than all at once.
                sphere.forEach { vector ->
                    if (!MathUtil.randomBool(0.0075)) return@forEach
                    val block = target.world.getBlockAt(vector.toLocation(target.world))

                    // grass is looked up by server version, as servers before 1.13 lack
                    // GRASS_BLOCK and call the block GRASS.
                    if (block.type == grass) {
                        changes += Pair(block, Material.DIRT)
                    } else if (block.type in leaves || block.type in flowers) {
                        changes += Pair(block, Material.AIR)
                    }
                }

                // All changes from one run go through Blocks.place together under
                // rollbackOwner(target). This is the same key that onRemovePlayer releases.
                Blocks.place(rollbackOwner(target), changes)
            }

            if (hasFlag(target, "players") || hasFlag(target, "animals")) {
                target.nearbyEntities(5.0).forEach { entity ->
                    if (entity !is LivingEntity) return@forEach

                    val damage = MathUtil.random(1.0, 2.0)

                    // Players are hurt only under the players flag, and animals only under the
                    // animals flag. Other living entities, such as monsters, are never damaged.
                    // Each one gets its own random amount between 1.0 and 2.0.
                    if (entity is Player && hasFlag(target, "players"))
                        entity.damage(damage)
                    else if (entity is Animals && hasFlag(target, "animals"))
                        entity.damage(damage)
                }
            }
        }, 0, 1)

        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now emitting a gajillion sieverts of radiation", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders = placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is no longer immensely radioactive", target)

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) = Blocks.release(rollbackOwner(player))
}
