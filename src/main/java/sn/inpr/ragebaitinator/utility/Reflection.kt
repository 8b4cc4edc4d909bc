package sn.inpr.ragebaitinator.utility

import org.bukkit.Material

object Reflection {
    /**
     * Looks a material up by its enum name, for names such as RED_ROSE that only servers older
     * than 1.13 have. An unknown name throws IllegalArgumentException.
     */
    fun getMaterial(name: String): Material = Material.valueOf(name)
}
