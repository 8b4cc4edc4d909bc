package sn.inpr.ragebaitinator

import com.github.retrooper.packetevents.PacketEvents
import com.github.retrooper.packetevents.event.PacketListenerPriority
import java.util.logging.Level
import org.bukkit.Bukkit
import org.bukkit.NamespacedKey
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.gui.GuiHandler
import sn.inpr.ragebaitinator.listeners.EventDispatcher
import sn.inpr.ragebaitinator.listeners.PacketDispatcher
import kotlin.random.Random

class Main : JavaPlugin() {
    override fun onEnable() {
        plugin = this
        Language.load()
        CommandManager.registerAll()
        getCommand("ragebaitinator")?.setExecutor(CommandManager)
        Bukkit.getPluginManager().registerEvents(EventDispatcher, this)
        PacketEvents.getAPI().eventManager.registerListener(PacketDispatcher, PacketListenerPriority.NORMAL)
    }

    override fun onDisable() {
        val commands = CommandManager.commands.values
        commands.forEach { guard("disabling ${it.info.name}") { it.onDisable() } }
        commands.filterIsInstance<BaseToggleTroll>().forEach { it.clearPlayers() }
        GuiHandler.closeAll()
    }

    companion object {
        private var plugin: Main? = null

        fun instance(): Main = plugin ?: throw IllegalStateException("The plugin is not enabled")

        val language get() = Language

        /**
         * Runs [block], logging instead of throwing what it throws.
         */
        fun guard(what: String, block: () -> Unit) {
            try {
                block()
            } catch (e: Exception) {
                instance().logger.log(Level.SEVERE, "Failed $what", e)
            }
        }

        /**
         * Runs [task] on the main thread on the next tick.
         */
        fun runTask(task: () -> Unit): BukkitTask =
            Bukkit.getScheduler().runTask(instance(), Runnable(task))

        fun runTaskLater(task: () -> Unit, delay: Long): BukkitTask =
            Bukkit.getScheduler().runTaskLater(instance(), Runnable(task), delay)

        fun runTaskTimer(task: () -> Unit, delay: Long, period: Long): BukkitTask =
            Bukkit.getScheduler().runTaskTimer(instance(), Runnable(task), delay, period)

        /**
         * Runs [task] after [delay] ticks, then again and again after a period drawn anew each time
         * between [minPeriod] and [maxPeriod] ticks (inclusive). One tick timer counts down to each
         * run, so cancelling the returned task stops all later runs.
         */
        fun runTaskRandomTimer(task: () -> Unit, delay: Long, minPeriod: Long, maxPeriod: Long): BukkitTask {
            var wait = delay
            return runTaskTimer({
                if (--wait <= 0) {
                    wait = if (maxPeriod > minPeriod) Random.nextLong(minPeriod, maxPeriod + 1) else minPeriod
                    task()
                }
            }, 0L, 1L)
        }

        fun makeKey(key: String) = NamespacedKey(instance(), key.lowercase())
    }
}
