package sn.inpr.ragebaitinator

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.bukkit.Bukkit
import org.bukkit.entity.Player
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

    /** Runs console lines, as typed, and returns what they printed. */
    @Synchronized
    fun run(vararg lines: String): String {
        output.reset()
        lines.forEach(StandIn::console)
        return output.toString(Charsets.UTF_8)
    }

    /** Joins a fresh player at the spawn point and returns it. */
    fun join(name: String): Player {
        run("quit $name", "join $name")
        return Bukkit.getPlayerExact(name)!!
    }
}
