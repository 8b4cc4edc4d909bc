/*
 * The parts of a living entity's state that a copy of it should carry: its custom name and
 * whether that name shows.
 */
package sn.inpr.ragebaitinator.type

import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity

class EntitySnapshot(entity: LivingEntity) {
    private val customName: String? = entity.customName
    private val customNameVisible: Boolean = entity.isCustomNameVisible

    fun restoreOn(entity: Entity) {
        entity.customName = customName
        entity.isCustomNameVisible = customNameVisible
    }
}
