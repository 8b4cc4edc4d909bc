/*
 * An in-memory rollback store. Blocks are changed under an owner key, which remembers each block's
 * original data the first time it changes the block; releasing puts the originals back.
 */
package sn.inpr.ragebaitinator.database

import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.data.BlockData
import java.util.concurrent.ConcurrentHashMap

object Blocks {
    private val held = ConcurrentHashMap<String, MutableMap<Block, BlockData>>()

    fun place(owner: String, changes: List<Pair<Block, Material>>) {
        if (changes.isEmpty()) return
        val originals = held.getOrPut(owner) { ConcurrentHashMap() }
        for ((block, material) in changes) {
            originals.putIfAbsent(block, block.blockData)
            block.type = material
        }
    }

    /**
     * Restores every block still held for [owner].
     */
    fun release(owner: String) {
        held.remove(owner)?.forEach { (block, data) -> block.blockData = data }
    }

    /**
     * Restores only [blocks] of those held for [owner]; the rest stay held.
     */
    fun release(owner: String, blocks: List<Block>) {
        val originals = held[owner] ?: return
        for (block in blocks) originals.remove(block)?.let { block.blockData = it }
        if (originals.isEmpty()) held.remove(owner, originals)
    }
}
