package sn.inpr.ragebaitinator.command

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class CommandManagerTest {
    @Test
    fun slapDispatchesAndTellsTheSender() {
        val steve = Server.join("Slapped")
        val out = Server.run("rb slap Slapped 2 north")
        assertTrue(out.contains("CONSOLE> ") && out.contains("slapped"), out)
        assertEquals(-2.0, steve.velocity.z, 1e-9)
        assertEquals(0.8, steve.velocity.y, 1e-9)
    }
}
