/*
 * A fixed block layout: materials at offsets from an origin block. It can test whether its spot
 * is free, build itself under a rollback owner and be rolled back through Blocks.
 */
package sn.inpr.ragebaitinator.type

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.util.Vector
import sn.inpr.ragebaitinator.database.Blocks

class Structure {
    private val parts = mutableListOf<Pair<Vector, Material>>()

    val vectors: List<Vector> get() = parts.map { it.first.clone() }

    /**
     * The number of block layers from the lowest offset to the highest.
     */
    val height: Int get() =
        if (parts.isEmpty()) 0 else parts.maxOf { it.first.blockY } - parts.minOf { it.first.blockY } + 1

    fun add(material: Material, x: Int, y: Int, z: Int): Structure {
        parts += Vector(x.toDouble(), y.toDouble(), z.toDouble()) to material
        return this
    }

    private fun blockAt(origin: Location, offset: Vector): Block = origin.block.location.add(offset).block

    /**
     * Whether any block the structure would take is not air.
     */
    fun intersects(origin: Location): Boolean = parts.any { !blockAt(origin, it.first).type.isAir }

    fun build(owner: String, origin: Location) {
        Blocks.place(owner, parts.map { (offset, material) -> blockAt(origin, offset) to material })
    }

    fun rollback(owner: String) {
        Blocks.release(owner)
    }
}
