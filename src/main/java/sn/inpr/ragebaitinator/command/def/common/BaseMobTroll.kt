package sn.inpr.ragebaitinator.command.def.common

import com.github.retrooper.packetevents.protocol.entity.type.EntityType
import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.Param
import sn.inpr.ragebaitinator.command.def.Parameter

/**
 * A toggle that takes a mob name.
 */
abstract class BaseMobTroll : BaseToggleTroll() {
    companion object {
        /**
         * A required mob name. Not a Param, so the target checks of process leave it alone.
         */
        fun mobParam(purpose: String, description: String): Parameter<String> =
            object : Parameter<String> by Param(String::class, purpose, description, false) {}

        /**
         * "Zombie Villager", "minecraft:zombie-villager" -> "zombie_villager".
         */
        fun sanitize(name: String) =
            name.trim().lowercase().removePrefix("minecraft:").replace(Regex("[\\s-]+"), "_")

        /**
         * The entity type of that name, or null if there is none.
         */
        fun resolve(name: String): EntityType? = EntityTypes.getByName("minecraft:" + sanitize(name))

        /**
         * A living entity other than a player or an armor stand.
         */
        fun EntityType.isMob(): Boolean {
            val type = runCatching { org.bukkit.entity.EntityType.valueOf(name.key.uppercase()) }.getOrNull()
            return type != null && type.isAlive && type.name != "PLAYER" && type.name != "ARMOR_STAND"
        }
    }
}
