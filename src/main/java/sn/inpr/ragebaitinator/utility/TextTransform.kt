/*
 * The text rewrites of the chat trolls. Each takes the message (or, for typo, a command label)
 * and returns the rewritten text; the random ones draw through MathUtil.
 */
package sn.inpr.ragebaitinator.utility

import java.security.MessageDigest
import java.util.UUID

object TextTransform {
    private val word = Regex("[\\p{L}\\p{N}]+")
    private val letters = Regex("\\p{L}+")

    /**
     * Replaces each word, with probability [chance], by as many `#` as it has characters.
     */
    fun censor(message: String, chance: Double): String =
        word.replace(message) { if (MathUtil.randomBool(chance)) "#".repeat(it.value.length) else it.value }

    /**
     * Puts `*clap*` between every two words.
     */
    fun clap(message: String): String =
        message.trim().split(Regex("\\s+")).joinToString(" *clap* ")

    /**
     * Swaps, in about half the words of three or more letters, two neighbouring letters after
     * the first one, so "make" can become "maek".
     */
    fun garble(message: String): String = letters.replace(message) {
        val text = it.value
        if (text.length < 3 || !MathUtil.randomBool()) text else swap(text, MathUtil.random(1, text.length - 1))
    }

    private fun swap(text: String, i: Int): String =
        text.substring(0, i) + text[i + 1] + text[i] + text.substring(i + 2)

    // Drawn once per server start, so the same message hashes alike until a restart but cannot
    // be looked up in a table of plain MD5 hashes.
    private val salt = UUID.randomUUID().toString()

    /**
     * The hex MD5 hash of the salted message.
     */
    fun md5(message: String): String =
        MessageDigest.getInstance("MD5").digest((salt + message).toByteArray())
            .joinToString("") { "%02x".format(it) }

    private val leetMap = mapOf(
        'a' to '4', 'b' to '8', 'e' to '3', 'g' to '6', 'i' to '1',
        'l' to '1', 'o' to '0', 's' to '5', 't' to '7', 'z' to '2',
    )

    /**
     * Replaces letters by the digits that look like them, so "leet" becomes "1337".
     */
    fun leet(message: String): String = message.map { leetMap[it.lowercaseChar()] ?: it }.joinToString("")

    /**
     * Alternates the case of the letters, lower first, skipping everything that is not a letter.
     */
    fun mock(message: String): String {
        var upper = false
        return message.map {
            if (!it.isLetter()) it
            else (if (upper) it.uppercaseChar() else it.lowercaseChar()).also { upper = !upper }
        }.joinToString("")
    }

    /**
     * Moves each word's leading consonants behind a hyphen and adds "ay" ("Pig" becomes
     * "Ig-pay"); words starting with a vowel get "-way". A capital first letter stays first.
     */
    fun pigLatin(message: String): String = letters.replace(message) {
        val text = it.value
        // A "y" counts as a vowel except as the first letter.
        val vowel = text.indices.firstOrNull { i -> text[i].lowercaseChar() in "aeiou" || (i > 0 && text[i].lowercaseChar() == 'y') } ?: -1
        when {
            vowel == 0 -> "$text-way"
            vowel < 0 -> "$text-ay"
            else -> {
                val latin = text.substring(vowel) + "-" + text.substring(0, vowel).lowercase() + "ay"
                if (text[0].isUpperCase()) latin.replaceFirstChar { c -> c.uppercaseChar() } else latin
            }
        }
    }

    private val pirateWords = mapOf(
        "hello" to "ahoy", "hi" to "ahoy", "hey" to "ahoy", "my" to "me", "you" to "ye", "your" to "yer",
        "friend" to "matey", "friends" to "mateys", "yes" to "aye", "is" to "be", "are" to "be",
        "the" to "th'", "money" to "booty", "stop" to "avast", "and" to "an'", "of" to "o'",
        "treasure" to "booty", "wow" to "blimey", "there" to "thar", "look" to "behold",
    )

    /**
     * Swaps common words for pirate ones ("hello" for "ahoy", "you" for "ye") and drops the "g"
     * of words ending in "ing", keeping a capital first letter.
     */
    fun pirate(message: String): String = letters.replace(message) {
        val text = it.value
        val lower = text.lowercase()
        val pirate = pirateWords[lower]
            ?: if (lower.length > 4 && lower.endsWith("ing")) lower.dropLast(1) + "'" else return@replace text
        if (text[0].isUpperCase()) pirate.replaceFirstChar { c -> c.uppercaseChar() } else pirate
    }

    /**
     * Repeats the first letter of each word, with probability [chance], as "s-s-say".
     */
    fun stutter(message: String, chance: Double = 0.3): String = letters.replace(message) {
        val first = it.value.first()
        if (MathUtil.randomBool(chance)) "$first-${first.lowercaseChar()}-${first.lowercaseChar()}${it.value.substring(1)}" else it.value
    }

    /**
     * Swaps two different neighbouring characters after the first one, so "home" becomes "hmoe"
     * or "hoem". A label with no such pair is returned unchanged.
     */
    fun typo(label: String): String {
        val pairs = (1 until label.length - 1).filter { label[it] != label[it + 1] }
        if (pairs.isEmpty()) return label
        return swap(label, pairs[MathUtil.random(0, pairs.size)])
    }

    private val sentence = Regex("([^.!?]*[^.!?\\s])([.!?]*)")

    /**
     * Turns "r" and "l" into "w" and "n" before a vowel into "ny", then ends each sentence, with
     * probability [chance], in a tilde or " UwU".
     */
    fun uwu(message: String, chance: Double): String {
        val speech = message
            .replace(Regex("([nN])([aeiouAEIOU])"), "$1y$2")
            .replace(Regex("[rl]"), "w")
            .replace(Regex("[RL]"), "W")
        return sentence.replace(speech) {
            val ending = if (!MathUtil.randomBool(chance)) "" else if (MathUtil.randomBool()) "~" else " UwU"
            it.groupValues[1] + ending + it.groupValues[2]
        }
    }
}
