/*
 * Records per target which mob to spawn and whether to keep the target tracked, then peekaboo
 * spawns that mob at a location inside a task run through Main.runTask and sets it to target the
 * player.
 */
package sn.inpr.ragebaitinator.command.def.common

import com.github.retrooper.packetevents.protocol.entity.type.EntityType
import org.bukkit.Location
import org.bukkit.entity.Creature
import org.bukkit.entity.Player
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.rb

abstract class BaseSpawnMobTroll : BaseMobTroll() {
    fun addFields(target: RbPlayer, type: String, persistent: Boolean): Placeholders? {
        // Returns error placeholders when the name does not resolve; null means the fields were
        // stored.
        val entityType = resolve(type) ?: run {
            return errPlaceholdersOr("invalidMob", "%prefix% &c'%type%' is not a valid mob.", target)
                    .put("type", type)
        }

        setField(target, "type", entityType)
        if (persistent) addFlag(target, "persistent")
        return null
    }

    fun peekaboo(player: RbPlayer, location: Location) {
        // Untracked players are ignored, so nothing is scheduled.
        if (!hasPlayer(player)) return
        Main.runTask {
            (rawField(player, "type") as EntityType?)?.let { type ->
                val bukkitType = org.bukkit.entity.EntityType.valueOf(type.name.key.uppercase())
                (location.world?.spawnEntity(location, bukkitType) as? Creature)?.run {
                    target = player.bukkit
                }
            }

            // Without the persistent flag the player is removed after one spawn, so later peekaboo
            // calls do nothing.
            if (!hasFlag(player, "persistent")) removePlayer(player)
        }
    }

    fun peekaboo(player: Player, location: Location) {
        peekaboo(player.rb, location)
    }
}
