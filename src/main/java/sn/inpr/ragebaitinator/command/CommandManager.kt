/*
 * Keeps every sub-command in an insertion-ordered map keyed by its lowercased name, and runs the
 * root command against it. onCommand takes the first word as the name, checks that such a command
 * exists and that the sender holds ragebaitinator.commands.<name>, then hands the remaining words
 * to parse. parse walks the command's syntax, and value turns each word into a typed value and
 * checks its range. A successful parse reaches process as Args, and any failure is answered with
 * the command's usage. The map is empty until registerAll runs, so every lookup fails before then.
 */
package sn.inpr.ragebaitinator.command

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import sn.inpr.ragebaitinator.command.def.Aliased
import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseCommand
import sn.inpr.ragebaitinator.command.def.BaseTroll
import sn.inpr.ragebaitinator.command.def.Parameter
import sn.inpr.ragebaitinator.command.def.Targets
import sn.inpr.ragebaitinator.command.impl.main.*
import sn.inpr.ragebaitinator.command.impl.toggletroll.*
import sn.inpr.ragebaitinator.command.impl.troll.*
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * Holds every command by name and runs the root command `rb <command> <args…>`.
 */
object CommandManager : CommandExecutor {
    /**
     * Insertion order is kept, so the help list and the menu's troll lists follow the order in
     * which registerAll adds commands.
     */
    val commands = LinkedHashMap<String, BaseCommand>()

    /**
     * The map's values are filtered again on every read, so Menu and Random are only included if
     * they extend BaseTroll.
     */
    val trolls: List<BaseTroll> get() = commands.values.filterIsInstance<BaseTroll>()

    /**
     * Keys are lowercased by register too, so "Menu" and "menu" find the same command.
     */
    fun getCommand(name: String): BaseCommand? = commands[name.lowercase()]

    /**
     * A command whose lowercased name is already a key replaces the earlier one, but keeps the
     * earlier one's position in the map.
     */
    fun register(vararg command: BaseCommand) = command.forEach { commands[it.info.name.lowercase()] = it }

    /**
     * Creates and registers every command, replacing any earlier set.
     */
    fun registerAll() {
        // Clearing first also drops any name that a later call no longer registers.
        commands.clear()
        register(Random(), Menu())
        register(Anvil(), Creep(), Slap())
        register(
            AlienHand(), Annoy(), Anorexia(), Apocalypse(), Aquaphobia(), Backwards(), BadAnkles(),
            BadLoot(), Bleed(), Bludger(), Bomb(), BoomBed(), BoomBreak(), BoomContainer(), BoomDrop(),
            BoomEat(), BoomElytra(), BoomFirework(), BoomHit(), BoomPickup(), BoomPlace(), Brittle(),
            BucketSwap(), Butterfingers(), Cage(), Censor(), Clap(), Crumble(), DeathTag(), Derp(),
            Deserted(), DiveBomb(), Doppelgangers(), Erroneous(), Exorcist(), Fall(), FoolsGold(),
            Fragile(), Garble(), GlassCannon(), Grue(), Harmless(), Haxorman(), Hurt(), Hydra(),
            Hypochondriac(), Insomnia(), Invert(), Jittery(), Lag(), LavaBreak(), LavaPlace(), Leet(),
            Levitate(), LockHotbar(), LockInv(), Lost(), Loyalty(), Magnet(), Midas(), MobMask(), Mock(),
            Narcolepsy(), NoBucket(), NoChanges(), NoElytra(), NoFirework(), NoHeal(), NoPickup(),
            NoRespawn(), NoTotem(), Oink(), Pincushion(), Pirate(), Pumpkinhead(), Quake(), Radiation(),
            RandomPotion(), RandomSpeed(), Recoil(), Repel(), Rewind(), Scalper(), ShadowMute(),
            Sinkhole(), SlowCooker(), SlowUndo(), SnowballFight(), Snuff(), SoulLink(), SpawnBreak(),
            Spoiled(), SquidRain(), Stampede(), Starve(), Storm(), Stutter(), Taxman(), Thorns(),
            Tornado(), Typo(), Uwu(), Vampire(), Velocity(), Void(), Wanderhand(), Yell()
        )
    }

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // With no words after the label, the help line lists only the names the sender has
        // permission for.
        val name = args.firstOrNull()?.lowercase() ?: run {
            ChatUtil.send(sender, Placeholders("help", "%prefix% %c2%Usage: %c1%/%label% <troll> <player> [options]%c2%. Trolls: %c1%%list%")
                .put("label", label)
                .put("list", commands.keys.filter { sender.hasPermission("ragebaitinator.commands.$it") }.joinToString(", ")))
            return true
        }
        val target = commands[name] ?: run {
            ChatUtil.send(sender, Placeholders("unknownCommand", "%prefix% &cThere is no troll called %command%.").put("command", name))
            return true
        }
        // The permission is checked only after the name is known, so an unknown name gets the
        // unknown message even from a sender with no permissions.
        if (!sender.hasPermission("ragebaitinator.commands.$name")) {
            ChatUtil.send(sender, Placeholders("noPermission", "%prefix% &cYou may not use %command%.").put("command", name))
            return true
        }
        // drop(1) removes the command name, so "rb slap Steve" arrives as [slap, Steve] and parse
        // sees [Steve].
        val parsed = parse(target, args.drop(1)) ?: run {
            target.sendUsage(sender)
            return true
        }
        // Every path returns true, so Bukkit never adds its own usage message, and each failure is
        // answered above.
        target.process(sender, command, label, parsed)
        return true
    }

    /**
     * Matches [input] to the command's syntax in order. Null (answered with the usage) when a
     * required argument is missing, a value is bad or out of range, or too much is given. A player
     * argument that matches nobody is kept as input without a value, so the command answers it.
     */
    private fun parse(command: BaseCommand, input: List<String>): Args? {
        val values = HashMap<Parameter<*>, Any>()
        val inputs = HashMap<Parameter<*>, String>()
        // Position of the next unread word.
        var index = 0
        for (parameter in command.syntax) {
            // A greedy parameter joins all the remaining words with single spaces, so [a, b, c] at
            // index 1 gives "b c".
            val text = if (parameter.greedy && index < input.size) input.drop(index).joinToString(" ") else input.getOrNull(index)
            // Once the words run out, every later parameter also gets null, so a required
            // parameter anywhere after that point fails the parse.
            if (text == null) {
                if (parameter.optional) continue else return null
            }
            index = if (parameter.greedy) input.size else index + 1
            // The text is stored before conversion, so a target that matched nobody still has its
            // typed name for the command to report.
            inputs[parameter] = text
            val value = value(parameter, text)
            if (value != null) values[parameter] = value
            else if (parameter.type != Targets::class) return null
        }
        // Leftover words fail the parse, as in "rb slap Steve extra" when the syntax has a single
        // parameter.
        return if (index < input.size) null else Args(values, inputs)
    }

    /**
     * The value of [text] for [parameter], or null if it is not one.
     */
    private fun value(parameter: Parameter<*>, text: String): Any? {
        // Any other type is looked up among its enum constants by name or alias, ignoring case. A
        // type that is not an enum gives null, which fails the parse.
        val value: Any = when (val type = parameter.type) {
            Targets::class -> Targets.parse(text)
            String::class -> text
            Int::class -> text.toIntOrNull()
            Long::class -> text.toLongOrNull()
            Double::class -> text.toDoubleOrNull()?.takeIf { it.isFinite() }
            Float::class -> text.toFloatOrNull()?.takeIf { it.isFinite() }
            Boolean::class -> when (text.lowercase()) {
                "true", "yes", "on", "1" -> true
                "false", "no", "off", "0" -> false
                else -> null
            }
            else -> type.java.enumConstants?.firstOrNull {
                (it as Enum<*>).name.equals(text, true) || (it is Aliased && it.aliases.any { a -> a.equals(text, true) })
            }
        } ?: return null
        val range = parameter.range ?: return value
        // Values that are not numbers, such as strings or enum constants, skip the range check.
        val number = (value as? Number)?.toDouble() ?: return value
        val start = (range.start as? Number)?.toDouble() ?: return value
        val end = (range.endInclusive as? Number)?.toDouble() ?: return value
        // Bounds are compared as doubles and both ends count, so a range of 1..10 accepts "10",
        // while "11" gives null and the usage is sent.
        return value.takeIf { number in start..end }
    }
}
