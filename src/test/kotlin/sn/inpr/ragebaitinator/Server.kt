package sn.inpr.ragebaitinator

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.bukkit.Bukkit
import org.bukkit.World
import org.bukkit.entity.Player
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import standin.Out
import standin.StandIn

/**
 * The stand-in server, booted once for all tests with the plug-in loaded from the test class path,
 * as the README's start command loads the jar.
 */
object Server {
    private val output = ByteArrayOutputStream()

    init {
        Out.out = PrintStream(output, true, Charsets.UTF_8)
        StandIn.boot()
        StandIn.loadPluginFromClasspath()
    }

    /** The main world. */
    val world: World get() = Bukkit.getWorlds()[0]

    /** Runs console lines, as typed, and returns what they printed. */
    fun run(vararg lines: String): String = capture { lines.forEach(StandIn::console) }

    /** Runs [body] and returns what it printed. */
    @Synchronized
    fun capture(body: () -> Unit): String {
        output.reset()
        body()
        return output.toString(Charsets.UTF_8)
    }

    /** Joins a fresh player at the spawn point and returns it. */
    fun join(name: String): Player {
        run("quit $name", "join $name")
        return Bukkit.getPlayerExact(name)!!
    }

    /** Joins a fresh player and puts it at [x], [y], [z] of the main world (each test file keeps to its own x range). */
    fun join(name: String, x: Int, y: Int = -60, z: Int = 0): Player = join(name).also { run("$name tp $x $y $z") }

    /** Whether the toggle troll [troll] is on for [player]. */
    fun isOn(troll: String, player: Player) = (CommandManager.getCommand(troll) as BaseToggleTroll).hasPlayer(player)

    /** Runs [body] at the given time of day, then puts the main world's time of day back. */
    fun atTime(time: Long, body: () -> Unit) {
        val before = world.time
        world.time = time
        try { body() } finally { world.time = before }
    }
}
