/*
 * Keeps spawning hostile mobs in dark, ticking spots around a targeted player while the toggle is
 * on. init stores the rate, cap, a spawn budget and a set of spawned mob IDs as per-player fields,
 * then starts a repeating task that calls tick. tick adds to the budget and spends it on spawn
 * calls, and spawn asks candidate for random positions until one passes the ground, space, light
 * and distance checks. The ID set lives across runs, so the cap counts only this troll's mobs that
 * are still alive.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

import org.bukkit.Bukkit
import org.bukkit.Chunk
import org.bukkit.Difficulty
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.block.Block
import org.bukkit.command.CommandSender
import org.bukkit.entity.EntityType

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.utility.LocationUtil
import sn.inpr.ragebaitinator.utility.MathUtil

@CommandInfo(
    name = "apocalypse",
    description = "The dead walk. Monsters spawn around a player much faster than usual.",
    category = CommandInfo.Category.HAZARDS,
    icon = Material.WITHER_SKELETON_SKULL,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH],
)
class Apocalypse : BaseToggleTroll() {
    /**
     * With rate 20 each run earns 10 budget, which tick clips to 5, so at most 10 spawns per
     * second actually happen.
     */
    private val rate = Param(
        Double::class,
        "Rate",
        "How many monsters spawn around them every second (min 0.1, max 20).",
        true,
        emptyList(),
        false,
        emptyList(),
        1.0,
        0.1..20.0,
        null,
    )

    private val cap = Param(
        Int::class,
        "Cap",
        "The most monsters that can be alive at once from this (min 1, max 200).",
        true,
        emptyList(),
        false,
        emptyList(),
        40,
        1..200,
        null,
    )

    override val syntax = withTarget(rate, cap)

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        setField(target, "rate", args[rate])
        setField(target, "cap", args[cap])
        setField(target, "budget", 0.0)
        // A fresh set on every activation, so mobs from an earlier run never count against the new
        // cap.
        setField(target, "mobs", ConcurrentHashMap.newKeySet<UUID>())
        // First run after 20 ticks, then every PERIOD (10) ticks; tick reads the four fields
        // above, so they are stored before the timer starts.
        setTaskTimer(target, { tick(target) }, 20L, PERIOD)
        return placeholdersOr("init", "%prefix% %c1%%player% %c2%is now living through the apocalypse", target)
    }

    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders =
        placeholdersOr("deinit", "%prefix% %c1%%player% %c2%is safe from the apocalypse for now", target)

    private fun tick(player: RbPlayer) {
        val body = player.bukkit ?: return
        val world = body.world
        // An offline, dead or peaceful-world player gets no spawns and earns no budget.
        if (player.isDead || world.difficulty == Difficulty.PEACEFUL) return

        @Suppress("UNCHECKED_CAST")
        val mobs = rawField(player, "mobs") as MutableSet<UUID>? ?: return
        // Drops IDs whose entity can't be found or is no longer valid, so the cap check below sees
        // only living mobs.
        mobs.removeIf { Bukkit.getEntity(it)?.isValid != true }

        val rate = rawField(player, "rate") as Double? ?: 1.0
        val cap = rawField(player, "cap") as Int? ?: 40
        // rate is per second and tick runs every 10 ticks, so each run adds rate/2: at rate 1.0
        // the budget goes 0.5, then 1.0, giving one spawn every other run.
        var budget = ((rawField(player, "budget") as Double?) ?: 0.0) + rate * PERIOD / 20.0
        budget = budget.coerceAtMost(MAX_SPAWNS_PER_PERIOD.toDouble()) // don't bank a huge burst

        var spawnedThisTick = 0
        // Each pass costs one unit even when spawn finds no spot, so failed tries are not carried
        // over.
        while (budget >= 1.0 && spawnedThisTick < MAX_SPAWNS_PER_PERIOD && mobs.size < cap) {
            budget -= 1.0
            spawnedThisTick++
            spawn(world, body.location)?.let { mobs.add(it) }
        }
        // At the cap the leftover budget is dropped, so no burst follows when mobs die.
        setField(player, "budget", if (mobs.size >= cap) 0.0 else budget)
    }

    /** Tries a handful of spots and spawns a monster at the first one that works. */
    private fun spawn(world: World, origin: Location): UUID? {
        // Repeated entries in these lists weight the random pick.
        val pool = when (world.environment) {
            World.Environment.NETHER -> NETHER
            World.Environment.THE_END -> END
            else -> OVERWORLD
        }
        repeat(ATTEMPTS) {
            val at = candidate(world, origin) ?: return@repeat
            // The first usable spot returns from spawn at once; only after 24 misses does it
            // return null.
            return world.spawnEntity(at, pool.random()).uniqueId
        }
        return null
    }

    private fun candidate(world: World, origin: Location): Location? {
        val angle = MathUtil.random(0.0, 2 * PI)
        // The spot lies on a ring 24 to 128 blocks from the player; floor turns it into block
        // coordinates, and shr 4 gives chunk coordinates.
        val distance = MathUtil.random(MIN_DISTANCE, MAX_DISTANCE)
        val x = floor(origin.x + cos(angle) * distance).toInt()
        val z = floor(origin.z + sin(angle) * distance).toInt()

        // Only spawn where the chunk is being ticked.
        if (!world.isChunkLoaded(x shr 4, z shr 4)) return null
        // isChunkLoaded is checked first so that getChunkAt never loads a chunk just for this
        // test.
        if (world.getChunkAt(x shr 4, z shr 4).loadLevel != Chunk.LoadLevel.ENTITY_TICKING) return null

        val floor = world.minHeight + 2
        // Leaves room for the three-block column above the feet: with heights -64 and 320, y stays
        // within -62..316.
        val ceiling = world.maxHeight - SPAWN_HEIGHT - 1
        if (floor >= ceiling) return null

        // Half the spawns aim at the surface, half aim at the player's depth.
        var y = if (MathUtil.randomBool()) world.getHighestBlockYAt(x, z) + 1
                else MathUtil.random(origin.blockY - HEIGHT_RANGE, origin.blockY + HEIGHT_RANGE)
        y = y.coerceIn(floor, ceiling)

        // Settle down onto solid ground.
        var fell = 0
        // Steps down at most 12 blocks; a spot still over open air is then rejected by the ground
        // check.
        while (fell++ < 12 && y > floor && world.getBlockAt(x, y - 1, z).isPassable) y--

        val feet = world.getBlockAt(x, y, z)
        val ground = world.getBlockAt(x, y - 1, z)
        if (ground.isPassable || !ground.type.isSolid || harmfulGround(ground)) return null
        // Every block from the feet up through SPAWN_HEIGHT must be open and free of liquid, fire,
        // cobwebs and berry bushes.
        if ((0 until SPAWN_HEIGHT).any { val b = world.getBlockAt(x, y + it, z); !b.isPassable || harmful(b) }) return null

        // Needs darkness, and no player within 24 blocks of the spot.
        if (feet.lightFromBlocks > MAX_BLOCK_LIGHT || LocationUtil.getInternalSkyLight(feet) > MAX_SKY_LIGHT) return null
        val spot = Location(world, x + 0.5, y.toDouble(), z + 0.5)
        // Squared distances are compared, so no square root is needed.
        if (world.players.any { it.location.distanceSquared(spot) < MIN_DISTANCE * MIN_DISTANCE }) return null
        return spot
    }

    private companion object {
        const val MIN_DISTANCE = 24.0
        const val MAX_DISTANCE = 128.0
        const val MAX_BLOCK_LIGHT = 0
        const val MAX_SKY_LIGHT = 7
        const val HEIGHT_RANGE = 24
        const val SPAWN_HEIGHT = 3
        const val ATTEMPTS = 24
        const val PERIOD = 10L
        const val MAX_SPAWNS_PER_PERIOD = 5

        val OVERWORLD = listOf(
            EntityType.ZOMBIE, EntityType.ZOMBIE, EntityType.ZOMBIE,
            EntityType.SKELETON, EntityType.SKELETON,
            EntityType.SPIDER, EntityType.SPIDER,
            EntityType.CREEPER, EntityType.CREEPER,
            EntityType.WITCH, EntityType.ENDERMAN,
        )
        val NETHER = listOf(
            EntityType.ZOMBIFIED_PIGLIN, EntityType.ZOMBIFIED_PIGLIN, EntityType.ZOMBIFIED_PIGLIN,
            EntityType.MAGMA_CUBE, EntityType.SKELETON, EntityType.WITHER_SKELETON,
        )
        val END = listOf(EntityType.ENDERMAN)

        /**
         * Any material whose name contains FIRE counts, not just one fire block.
         */
        fun harmful(block: Block) =
            block.isLiquid || block.type.name.contains("FIRE") || block.type == Material.COBWEB ||
                block.type == Material.SWEET_BERRY_BUSH

        fun harmfulGround(block: Block) =
            block.type == Material.MAGMA_BLOCK || block.type == Material.CACTUS ||
                block.type == Material.CAMPFIRE || block.type == Material.SOUL_CAMPFIRE
    }
}
