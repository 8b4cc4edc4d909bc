/*
 * Checks the chat trolls end to end. ChatA speaks through console lines, and the helpers pick out
 * the line ChatB receives, so each assertion sees the message after the troll has rewritten it.
 * Most tests turn a troll on with rb, compare the received text, then run the same rb line again
 * to turn it off. Random rewrites are pinned with a chance of 0 or 1, or are checked only for what
 * every outcome shares.
 */
package sn.inpr.ragebaitinator.command.impl

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.Server

class ChatTrollsTest {
    /** Joins ChatA and ChatB fresh; returns what ChatB receives when ChatA says [text] with `rb [line]` on. */
    private fun said(line: String, text: String): String {
        Server.join("ChatA")
        Server.join("ChatB")
        Server.run("rb $line")
        return heard(text)
    }

    /** What ChatB receives (or "" if nothing) when ChatA says [text]. */
    private fun heard(text: String): String =
        Server.run("ChatA chat $text").lines().firstOrNull { it.startsWith("ChatB> chat: <ChatA> ") }
            ?.removePrefix("ChatB> chat: <ChatA> ") ?: ""

    @Test
    fun backwardsReversesEachTargetsMessagesUntilToggledOff() {
        assertEquals("ereht olleH", said("backwards ChatA,ChatB", "Hello there"))
        // Both players were targets, so ChatB's own messages come out reversed too.
        assertTrue(Server.run("ChatB chat abc").contains("ChatA> chat: <ChatB> cba"))
        Server.run("rb backwards ChatA,ChatB")
        assertEquals("Hello there", heard("Hello there"))
    }

    @Test
    fun censorHidesWordsByTheGivenChanceAndRefusesAChanceAboveOne() {
        assertEquals("##### #####!", said("censor ChatA 1", "Hello there!"))
        Server.run("rb censor ChatA")
        // Censor was turned off first, so a chance of 2 is answered with the usage.
        assertTrue(Server.run("rb censor ChatA 2").contains("Usage"))
        Server.run("rb censor ChatA 0")
        assertEquals("Hello there!", heard("Hello there!"))
        Server.run("rb censor ChatA")
    }

    @Test
    fun clapGoesBetweenWords() {
        // The double space collapses into a single clap.
        assertEquals("Hello *clap* there *clap* friend", said("clap ChatA", "Hello  there friend"))
        Server.run("rb clap ChatA")
    }

    @Test
    fun deathtagKillsTheMentionedPlayerAndPassesTheTag() {
        val a = Server.join("ChatA")
        val victim = Server.join("TagVictim")
        Server.run("rb deathtag ChatA", "ChatA chat I am ChatA", "tick 1")
        // Saying its own name does not kill the tag holder.
        assertFalse(a.isDead)
        Server.run("ChatA chat hey TagVictim", "tick 1")
        // The kill is checked only after one tick has passed.
        assertTrue(victim.isDead)
        // The tag has passed: ChatA's next mention kills nobody, the victim's does.
        Server.run("ChatA chat TagVictim again", "tick 1", "TagVictim chat bye ChatA", "tick 1")
        assertTrue(a.isDead)
        Server.run("quit TagVictim", "quit ChatA")
    }

    @Test
    fun garbleOnlySwapsLettersInsideWords() {
        val words = said("garble ChatA", "make even less sense").split(" ")
        listOf("make", "even", "less", "sense").zip(words).forEach { (was, now) ->
            assertEquals(was.first(), now.first())
            // A matching first letter and matching sorted letters mean garble only reordered the
            // letters after the first.
            assertEquals(was.toList().sorted(), now.toList().sorted())
        }
        Server.run("rb garble ChatA")
    }

    @Test
    fun haxormanReplacesTheMessageByAHash() {
        val first = said("haxorman ChatA", "Hello")
        assertTrue(first.matches(Regex("[0-9a-f]{32}")), first)
        // The salt stays the same for the whole run, so saying Hello again gives the same hash.
        assertEquals(first, heard("Hello"))
        Server.run("rb haxorman ChatA")
    }

    @Test
    fun leetUsesDigits() {
        assertEquals("1337 5p34k", said("leet ChatA", "leet speak"))
        Server.run("rb leet ChatA")
    }

    @Test
    fun mockAlternatesCase() {
        assertEquals("hElLo ThErE", said("mock ChatA", "Hello there"))
        Server.run("rb mock ChatA")
    }

    @Test
    fun oinkSpeaksPigLatin() {
        assertEquals("Ig-pay atin-lay is-way un-fay", said("oink ChatA", "Pig latin is fun"))
        Server.run("rb oink ChatA")
    }

    @Test
    fun pirateSwapsWords() {
        // Looking is longer than four letters and ends in ing, so it loses its g.
        assertEquals("Ahoy me matey, ye be lookin' fine", said("pirate ChatA", "Hello my friend, you are looking fine"))
        Server.run("rb pirate ChatA")
    }

    @Test
    fun shadowmuteLetsOnlyTheSenderSeeTheMessage() {
        Server.join("ChatB")
        Server.join("ChatA")
        val out = Server.run("rb shadowmute ChatA", "ChatA chat secret")
        assertTrue(out.contains("ChatA> chat: <ChatA> secret"), out)
        // Only the sender's own copy is delivered, and ChatB gets none.
        assertFalse(out.contains("ChatB> chat: <ChatA> secret"), out)
        Server.run("rb shadowmute ChatA")
        assertEquals("public", heard("public"))
    }

    @Test
    fun stutterOnlyRepeatsFirstLetters() {
        val out = said("stutter ChatA", "say something now please")
        // Removing every letter-dash-same-letter-dash prefix must leave the sentence as it was,
        // whichever words were stuttered.
        assertEquals("say something now please", out.replace(Regex("(\\p{L})-\\1-"), ""))
        Server.run("rb stutter ChatA")
    }

    @Test
    fun typoGarblesOtherCommandLabelsButNotTheOwnCommand() {
        Server.join("ChatTypist")
        val out = Server.run("rb typo ChatTypist 1", "ChatTypist cmd /help me", "ChatTypist cmd /ragebaitinator slap ChatTypist")
        // In help the only swappable pairs are el and lp, giving hlep or hepl, while the
        // ragebaitinator label keeps its spelling.
        assertTrue(Regex("ChatTypist issued server command: /(hlep|hepl) me").containsMatchIn(out), out)
        assertTrue(out.contains("ChatTypist issued server command: /ragebaitinator slap ChatTypist"), out)
        assertTrue(Server.run("rb typo ChatTypist", "rb typo ChatTypist -1").contains("Usage"))
        // A chance of 0 leaves the label as typed.
        assertTrue(Server.run("rb typo ChatTypist 0", "ChatTypist cmd /help me", "rb typo ChatTypist")
            .contains("ChatTypist issued server command: /help me"))
    }

    @Test
    fun uwuEndsSentencesByChance() {
        // No before a vowel becomes nyo, and the r and l of really turn into w.
        assertEquals("hewwo thewe. nyo weawwy", said("uwu ChatA 0", "hello there. no really"))
        Server.run("rb uwu ChatA", "rb uwu ChatA 1")
        assertTrue(heard("hello there. no really").matches(Regex("hewwo thewe(~| UwU)\\. nyo weawwy(~| UwU)")))
        Server.run("rb uwu ChatA")
    }

    @Test
    fun yellUpperCases() {
        // Upper-casing a string turns ß into SS.
        assertEquals("STRASSE HI", said("yell ChatA", "straße hi"))
        Server.run("rb yell ChatA")
        assertEquals("calm", heard("calm"))
    }

    @Test
    fun aChatRewriteTurnsTheOtherRewritesOffButNotOtherChatTrolls() {
        Server.join("ChatB")
        Server.join("ChatA")
        Server.run("rb shadowmute ChatB", "rb backwards ChatA", "rb yell ChatA")
        // Yell replaced backwards, so only the upper-case rewrite shows.
        assertEquals("ABC", heard("abc"))
        // Yell had turned backwards off, so running it now turns it back on.
        assertTrue(Server.run("rb backwards ChatA").contains("is now speaking backwards"))
        assertEquals("cba", heard("abc"))
        // ChatA's rewrites left ChatB's shadowmute on, so this run turns it off.
        assertTrue(Server.run("rb shadowmute ChatB").contains("can be heard by others again"))
        Server.run("rb backwards ChatA")
    }

    @Test
    fun anImmuneTargetIsToldAboutAndNotTurnedOn() {
        Server.join("ChatB")
        Server.join("ChatA")
        val out = Server.run("op ChatA", "rb backwards ChatA")
        assertTrue(out.contains("ChatA is immune to backwards"), out)
        assertFalse(out.contains("now speaking backwards"), out)
        // The immune player's message passes unchanged.
        assertEquals("abc", heard("abc"))
        Server.run("deop ChatA")
    }
}
