/*
 * Checks each rewrite of TextTransform on fixed inputs. The random ones are pinned with a chance
 * of 0 or 1, or are repeated and checked only for what every outcome shares.
 */
package sn.inpr.ragebaitinator

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sn.inpr.ragebaitinator.utility.TextTransform

class TextTransformTest {
    @Test
    fun censorHidesWordsByChance() {
        // Spaces and punctuation lie outside the word pattern and stay, so only the runs of
        // letters turn into hashes.
        assertEquals("#### ##, ##!", TextTransform.censor("What is, up!", 1.0))
        assertEquals("What is, up!", TextTransform.censor("What is, up!", 0.0))
    }

    @Test
    fun clapGoesBetweenWords() {
        assertEquals("Adds *clap* claps", TextTransform.clap(" Adds   claps "))
        assertEquals("one", TextTransform.clap("one"))
    }

    @Test
    fun garbleOnlySwapsLettersAfterTheFirst() {
        repeat(50) {
            val out = TextTransform.garble("make sense, ok")
            val words = out.split(" ")
            assertEquals("make".toList().sorted(), words[0].toList().sorted())
            assertEquals('m', words[0][0])
            assertTrue(words[1].endsWith(","))
            // A word under three letters is never swapped, and the comma is not a letter, so it
            // keeps its place.
            assertEquals("ok", words[2])
        }
    }

    @Test
    fun md5IsASaltedHexHash() {
        val hash = TextTransform.md5("hello")
        assertTrue(hash.matches(Regex("[0-9a-f]{32}")))
        // The salt is fixed for the whole run, so the same message hashes alike.
        assertEquals(hash, TextTransform.md5("hello"))
        assertNotEquals("5d41402abc4b2a76b9719d911017c592", hash)
    }

    @Test
    fun leetAndMockAndPigLatin() {
        assertEquals("1337 5p34k!", TextTransform.leet("Leet speak!"))
        assertEquals("iMiTaTiOn Is ThE sInCeReSt FoRm Of FlAtTeRy", TextTransform.mock("Imitation is the sincerest form of flattery"))
        // In yellow the leading y counts as a consonant, in rhythm the y at index 2 is the first
        // vowel, and hmm has no vowel at all, so it only gains -ay.
        assertEquals("Ig-pay Atin-lay, apple-way ellow-yay ythm-rhay ing-stray hmm-ay", TextTransform.pigLatin("Pig Latin, apple yellow rhythm string hmm"))
    }

    @Test
    fun pirateSwapsWordsAndEndings() {
        assertEquals("Ahoy me matey, ye be sailin' th' sea", TextTransform.pirate("Hello my friend, you are sailing the sea"))
    }

    @Test
    fun stutterRepeatsFirstLetterByChance() {
        assertEquals("W-w-what d-d-did?", TextTransform.stutter("What did?", 1.0))
        assertEquals("What did?", TextTransform.stutter("What did?", 0.0))
    }

    @Test
    fun typoSwapsTwoDifferentNeighbours() {
        // After the first letter, the only unequal neighbour pairs in home start at indices 1 and
        // 2, giving hmoe or hoem, while aaa has none.
        repeat(20) { assertTrue(TextTransform.typo("home") in setOf("hmoe", "hoem")) }
        assertEquals("aaa", TextTransform.typo("aaa"))
    }

    @Test
    fun uwuRewritesAndEndsSentences() {
        assertEquals("Hewwo nyice wowwd. WOW!", TextTransform.uwu("Hello nice world. ROL!", 0.0))
        val ended = TextTransform.uwu("Hello. Bye!", 1.0)
        assertTrue(ended.matches(Regex("Hewwo( UwU|~)\\. Bye( UwU|~)!")), ended)
    }
}
