/*
 * Keeps per-player toggle state for a troll that players are switched into and out of. Each active
 * player has a map of named fields (flags are fields with no value) and a map of named scheduled
 * tasks. Command processing adds a player and calls init, or calls deinit and then removes them.
 * Removal cancels the player's tasks, exposes the fields to onRemovePlayer only for that call, and
 * then refreshes subscribed menus. Scheduled task bodies check that the player is still active
 * before running.
 */
package sn.inpr.ragebaitinator.command.def

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerEvent
import org.bukkit.scheduler.BukkitTask

import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.gui.GuiHandler
import sn.inpr.ragebaitinator.gui.TrollToggleSubscriber
import sn.inpr.ragebaitinator.gui.def.Menu
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.asRb
import sn.inpr.ragebaitinator.type.rb
import sn.inpr.ragebaitinator.utility.ChatUtil

/**
 * A troll toggled on and off per player, sharing field, flag and task helpers; subclasses supply
 * init, deinit and onRemovePlayer.
 */
abstract class BaseToggleTroll :
    BaseTroll()
{
    /**
     * Live players and their fields; a key here is what hasPlayer means by active, and only
     * setPlayer adds one.
     */
    internal val players = ConcurrentHashMap<RbPlayer, MutableMap<String, Any?>>()
    /**
     * Holds a removed player's fields only while onRemovePlayer runs, so readers and removers
     * still find them after the player has left players.
     */
    private val detached = ConcurrentHashMap<RbPlayer, MutableMap<String, Any?>>()

    /**
     * Stands in for null because ConcurrentHashMap rejects null values; it lets a field be present
     * with no value, which is how flags are stored.
     */
    private object NullValue

    /**
     * Called while a player is being removed, after its tasks are cancelled.
     *
     * While inside the hook:
     * - [hasField], [getField], [takeField] and [removeField] still work through the detached fields,
     *   but [setField] has no effect and [removePlayer] returns false
     */
    open fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {}

    /**
     * Looks in the live map first and then the detached one, so the field helpers work both while
     * a player is active and during the removal hook.
     */
    private fun fieldsOf(player: RbPlayer) =
        players[player] ?: detached[player]


    /**
     * Checks live (only) players map for player.
     *
     * Important: Player must be added or received by [setPlayer].
     *
     * @see removePlayer
     */
    fun hasPlayer(player: RbPlayer): Boolean =
        players.containsKey(player)

    /**
     * Checks live (only) players map for [Player].
     *
     * @see hasPlayer
     */
    fun hasPlayer(player: Player): Boolean =
        hasPlayer(player.rb)

    /**
     * Checks live (only) players map for [UUID].
     *
     * @see hasPlayer
     */
    fun hasPlayer(uuid: UUID): Boolean =
        hasPlayer(RbPlayer(uuid))

    /**
     * Checks live (only) players map for [Entity] if is [RbPlayer].
     *
     * @see hasPlayer
     */
    fun hasPlayer(entity: Entity?): Boolean =
        entity?.asRb?.let(::hasPlayer) ?: false

    // region hasField / setField / getField / removeField for player fields
    /**
     * Checks if field with name [name] is set for player, works for live and detached players.
     */
    fun hasField(player: RbPlayer, name: String): Boolean =
        fieldsOf(player)?.containsKey(name) ?: false

    /**
     * Checks if field with name [name] is set for player, works for live and detached players.
     */
    fun hasField(player: Player, name: String): Boolean =
        hasField(player.rb, name)

    /**
     * Checks if field with name [name] is set for player, works for live and detached players.
     */
    fun hasField(uuid: UUID, name: String): Boolean =
        hasField(RbPlayer(uuid), name)

    /**
     * Sets field [value] as live player's field with [name].
     * Overrides field if already set with [name] for given player.
     *
     * @return previous value, or null if there was none or player is not active
     */
    fun setField(player: RbPlayer, name: String, value: Any?): Any? =
        players[player]?.put(name, value ?: NullValue)

    /**
     * Sets field [value] as live player's field with [name].
     * Overrides field if already set with [name] for given player.
     *
     * @see setField
     */
    fun setField(player: Player, name: String, value: Any?): Any? =
        setField(player.rb, name, value)

    /**
     * Sets field [value] as live player's field with [name].
     * Overrides field if already set with [name] for given player.
     *
     * @see setField
     */
    fun setField(uuid: UUID, name: String, value: Any?): Any? =
        setField(RbPlayer(uuid), name, value)

    /**
     * Returns field [name] value for live or detached player.
     *
     * @see setField
     * @see hasField casts to [T]
     */
    inline fun <reified T> getField(player: RbPlayer, name: String): T? =
        rawField(player, name) as T?

    /**
     * Returns field [name] value for live or detached player.
     *
     * @see setField
     * @see hasField casts to [T]
     */
    inline fun <reified T> getField(player: Player, name: String): T? =
        rawField(player.rb, name) as T?

    @PublishedApi
    internal fun rawField(player: RbPlayer, name: String): Any? {
        // A missing player and a missing field both give null here, the same as a field stored as
        // NullValue, so callers need hasField to tell them apart.
        val value = fieldsOf(player)?.get(name) ?: return null
        // Example: setField(p, "x", null) stores NullValue, so hasField(p, "x") is true while
        // getField reads null.
        return if (value === NullValue) null else value
    }

    /**
     * Returns field [name] value for live or detached player.
     *
     * @see setField
     * @see hasField casts to [T]
     */
    inline fun <reified T> getField(uuid: UUID, name: String): T? =
        rawField(RbPlayer(uuid), name) as T?


    /**
     * Returns field [name] value for live or detached player AND remove it,
     * returning [null] if no field exists.
     *
     * @see setField
     * @see hasField
     * @see getField
     */
    inline fun <reified T> takeField(player: RbPlayer, name: String): T? =
        rawTakeField(player, name) as T?

    /**
     * Returns field [name] value for live or detached player AND remove it,
     * returning [null] if no field exists.
     *
     * @see setField
     * @see hasField
     * @see getField
     */
    inline fun <reified T> takeField(player: Player, name: String): T? =
        rawTakeField(player.rb, name) as T?

    /**
     * Returns field [name] value for live or detached player AND remove it,
     * returning [null] if no field exists.
     *
     * @see setField
     * @see hasField
     * @see getField
     */
    inline fun <reified T> takeField(uuid: UUID, name: String): T? =
        rawTakeField(RbPlayer(uuid), name) as T?

    @PublishedApi
    internal fun rawTakeField(player: RbPlayer, name: String): Any? {
        // Removes the entry whatever it holds, so taking a flag clears it and also returns null.
        val value = fieldsOf(player)?.remove(name) ?: return null
        // NullValue is changed back to null so callers never see the sentinel object.
        return if (value === NullValue) null else value
    }

    /**
     * Removes field [name] for live or detached player.
     */
    fun removeField(player: RbPlayer, name: String): Boolean =
        fieldsOf(player)?.remove(name) != null

    /**
     * Removes field [name] for live or detached player.
     */
    fun removeField(uuid: UUID, name: String): Boolean =
        removeField(RbPlayer(uuid), name)

    /**
     * Returns a sequence of live players paired with their [name] field values,
     * skipping players without the field or with a null value.
     */
    inline fun <reified T> fieldEntries(name: String): Sequence<Pair<RbPlayer, T>> =
        rawFieldEntries(name).map { (p, v) -> p to (v as T) }

    /**
     * Returns a sequence of live players' [name] field values,
     * skipping players without the field or with a null value.
     */
    inline fun <reified T> fieldValues(name: String): Sequence<T> =
        rawFieldEntries(name).map { (_, v) -> v as T }

    @PublishedApi
    internal fun rawFieldEntries(name: String): Sequence<Pair<RbPlayer, Any>> =
        players.asSequence().mapNotNull { (player, fields) ->
            val v = fields[name] ?: return@mapNotNull null
            // Only live players are listed, and flags are left out because they hold NullValue; a
            // player with "x" set to 5 yields (player, 5), one with addFlag "x" yields nothing.
            if (v === NullValue) null else (player to v)
        }
    // endregion

    // region addFlag / hasFlag / removeFlag for player flags
    /**
     * Sets a flag (a field without value) named [flag] for a live player.
     */
    fun addFlag(player: RbPlayer, flag: String): Any? =
        setField(player, flag, null)

    /**
     * Sets a flag (a field without value) named [flag] for a live player.
     */
    fun addFlag(player: Player, flag: String): Any? =
        setField(player, flag, null)

    /**
     * Sets a flag (a field without value) named [flag] for a live player.
     */
    fun addFlag(uuid: UUID, flag: String): Any? =
        setField(uuid, flag, null)

    /**
     * Checks if [flag] field is set for player.
     *
     * @see addFlag
     */
    fun hasFlag(player: RbPlayer, flag: String): Boolean =
        hasField(player, flag)

    /**
     * Checks if [flag] field is set for player.
     *
     * @see addFlag
     */
    fun hasFlag(player: Player, flag: String): Boolean =
        hasField(player, flag)

    /**
     * Checks if [flag] field is set for player.
     *
     * @see addFlag
     */
    fun hasFlag(uuid: UUID, flag: String): Boolean =
        hasField(uuid, flag)

    /**
     * Cancels the event if its player has [flag] set.
     */
    fun PlayerEvent.cancelIfHasFlag(flag: String) {
        // Uses the event's own player, so a flag set on any live or detached player cancels that
        // player's events.
        cancelIf(this, hasFlag(player, flag))
    }

    /**
     * Removes [flag] for player, works for live and detached players,
     * so it is safe to use in [onRemovePlayer].
     */
    fun removeFlag(player: RbPlayer, flag: String) =
        removeField(player, flag)

    /**
     * Removes [flag] for player, works for live and detached players,
     * so it is safe to use in [onRemovePlayer].
     */
    fun removeFlag(uuid: UUID, flag: String) =
        removeField(uuid, flag)
    // endregion

    // region Tasks (they belong to player, not local execution)
    private val tasks = mutableMapOf<RbPlayer, MutableMap<String, BukkitTask>>()

    /**
     * Checks if task with [key] is active for player ([RbPlayer]).
     */
    fun hasTask(player: RbPlayer, key: String = "default") =
        tasks[player]?.containsKey(key) ?: false

    /**
     * Removes all tasks by player reference.
     */
    fun removeTasks(player: RbPlayer) = tasks.remove(player)?.values?.forEach(BukkitTask::cancel)

    /**
     * Removes task with [key] by player reference.
     */
    fun removeTask(player: RbPlayer, key: String = "default") = tasks[player]?.remove(key)?.cancel()

    /**
     * Removes task with [key] by player UUID reference.
     */
    fun removeTask(uuid: UUID, key: String = "default") = removeTask(RbPlayer(uuid), key)
    // endregion

    // region Add/Remove player
    /**
     * Assigns player as active in toggle, starting with no fields.
     */
    fun setPlayer(player: RbPlayer) {
        // Replaces any existing map with an empty one, so calling this for an active player wipes
        // their fields; it leaves tasks alone.
        players[player] = ConcurrentHashMap()
    }

    /**
     * Detaches player and cancels its tasks.
     *
     * @return true if player was active (and now is not) in toggle
     */
    // TODO why not [removeTasks] on demand?
    fun removePlayer(
        player: RbPlayer,
        reason: RemoveReason
    ): Boolean {
        // Returns false for a player who is not active, which also covers a second removal of the
        // same player, so the hook runs at most once per removal.
        val fields = players.remove(player) ?: return false
        // Tasks are cancelled before the hook, so onRemovePlayer never overlaps a task of the
        // player; task bodies also stop, as hasPlayer is already false.
        removeTasks(player)
        // Moving the fields here keeps getField, takeField and removeField working in the hook,
        // while setField finds no live entry and does nothing.
        detached[player] = fields
        try {
            // hasPlayer is already false here, so setTask calls and a nested removePlayer for this
            // player return early.
            onRemovePlayer(player, reason)
        } finally {
            // The finally block clears the detached fields even when the hook throws; the
            // exception still propagates, so the GUI update below is then skipped.
            detached.remove(player)
        }
        // Menus are refreshed only after a player was actually removed, never when false is
        // returned.
        broadcastGuiUpdate()
        return true
    }

    /**
     * Detaches player and cancels its tasks.
     *
     * @return true if player was active (and now is not) in toggle
     */
    // TODO why not [removeTasks] on demand?
    fun removePlayer(player: RbPlayer) =
        removePlayer(player, RemoveReason.DONE)

    /**
     * Detaches player and cancels its tasks.
     *
     * @return true if player was active (and now is not) in toggle
     */
    // TODO why not [removeTasks] on demand?
    fun removePlayer(
        player: Player,
        reason: RemoveReason
    ) =
        removePlayer(player.rb, reason)

    /**
     * Detaches player and cancels its tasks.
     *
     * @return true if player was active (and now is not) in toggle
     */
    // TODO why not [removeTasks] on demand?
    fun removePlayer(player: Player) =
        removePlayer(player.rb)

    /**
     * Detaches player and cancels its tasks.
     *
     * @return true if player was active (and now is not) in toggle
     */
    // TODO why not [removeTasks] on demand?
    fun removePlayer(
        uuid: UUID,
        reason: RemoveReason
    ) =
        removePlayer(RbPlayer(uuid), reason)

    /**
     * Detaches player and cancels its tasks.
     *
     * @return true if player was active (and now is not) in toggle
     */
    // TODO why not [removeTasks] on demand?
    fun removePlayer(uuid: UUID) =
        removePlayer(RbPlayer(uuid))

    /**
     * Removes all players from this troll.
     *
     * @return always true
     */
    fun clearPlayers(): Boolean {
        // Every active player is removed with reason CLEARED, so each one's tasks are cancelled
        // and onRemovePlayer runs once per player; one failing removal does not keep the others on.
        players.keys
            .toList() // create copy (removal iteration)
            .forEach { Main.guard("clearing ${info.name}") { removePlayer(it, RemoveReason.CLEARED) } }
        // True is returned even when there were no players to remove.
        return true
    }
    // endregion

    // region Error placeholders
    /**
     * Calls [removePlayer] and returns placeholder [text].
     *
     * For specific [reason] other than 'failure', use [removePlayer] manually before [placeholders(String)].
     */
    fun errPlaceholders(text: String, target: RbPlayer) =
        removePlayer(target, RemoveReason.FAILED).run { placeholders(text) }

    /**
     * Calls [removePlayer] and returns placeholder from key or text with given already detached player as target.
     *
     * For specific [reason] other than 'failure', use [removePlayer] manually before [placeholders(String)].
     */
    fun errPlaceholdersOr(key: String, default: String, target: RbPlayer) =
        removePlayer(target, RemoveReason.FAILED).run { placeholdersOr(key, default, target) }
    // endregion

    // region setTask
    private fun putTask(player: RbPlayer, key: String, task: BukkitTask): BukkitTask {
        // The player's task map is made on their first task and dropped whole by removeTasks.
        if (tasks.containsKey(player))
            // This overwrites an entry with the same key without cancelling it; the setTask
            // methods cancel the old task with removeTask before getting here.
            tasks[player]!![key] = task
        else
            tasks[player] = mutableMapOf(key to task)
        // A one-shot task stays in the map after it runs, so hasTask still reports its key until
        // removeTask, removeTasks or a new task with that key.
        return task
    }

    /**
     * Runs task for [player] after [delay].
     *
     * @param key Task's key (default: "default")
     * @param delay Delay provided in ticks
     *
     * @see Main.runTaskLater
     */
    fun setTask(player: RbPlayer, key: String, runnable: Runnable, delay: Long): BukkitTask? {
        // Tasks are only kept for active players, so null tells the caller nothing was scheduled.
        if (!hasPlayer(player))
            return null

        // Cancels any earlier task under the same key, so each key holds at most one scheduled
        // task per player.
        removeTask(player, key)

        // The check runs when the task fires, not when it is scheduled, so the runnable is skipped
        // if the player left toggle in the meantime.
        val task = Main.runTaskLater({
            if (hasPlayer(player))
                runnable.run()
        }, delay)
        // The returned task is the same one stored under key, so cancelling it here or through
        // removeTask stops the same run.
        return putTask(player, key, task)
    }

    /**
     * Runs task for [player] after [delay].
     * Short for existing with `setTask(player, "default")`.
     *
     * @param delay Delay provided in ticks
     *
     * @see Main.runTaskLater
     */
    fun setTask(player: RbPlayer, runnable: Runnable, delay: Long) =
        setTask(player, key = "default", runnable, delay)

    /**
     * Runs task for [uuid] after [delay].
     * Short for existing with `setTask(uuid, "default")`.
     *
     * @param delay Delay provided in ticks
     *
     * @see Main.runTaskLater
     */
    fun setTask(uuid: UUID, runnable: Runnable, delay: Long) =
        setTask(RbPlayer(uuid), key = "default", runnable, delay)

    /**
     * Runs repeatable task for [player] after [delay] repeatedly every [period].
     *
     * @param key Task's key (default: "default")
     * @param delay Delay provided in ticks
     * @param period Delay between executions, provided in ticks
     *
     * @see Main.runTaskTimer
     */
    fun setTaskTimer(player: RbPlayer, key: String, runnable: Runnable, delay: Long, period: Long): BukkitTask? {
        // Returns null without scheduling anything when the player is not active.
        if (!hasPlayer(player))
            return null

        // Replaces a timer already running under this key instead of running two at once.
        removeTask(player, key)

        // On a tick where the player is no longer active the timer removes and cancels its own
        // entry, so a lost player leaves no repeating work behind.
        val task = Main.runTaskTimer({
            if (hasPlayer(player))
                runnable.run()
            else
                removeTask(player, key)
        }, delay, period)
        // Stored under key so removeTask(player, key) or removal of the player stops the timer.
        return putTask(player, key, task)
    }

    /**
     * Runs task every [period ticks][period] for [player] after [delay].
     * Short for existing with `setTaskTimer(player, "default")`.
     *
     * @param delay Delay provided in ticks
     * @param period Delay between executions, provided in ticks
     *
     * @see Main.runTaskTimer
     */
    fun setTaskTimer(player: RbPlayer, runnable: Runnable, delay: Long, period: Long) =
        setTaskTimer(player, "default", runnable, delay, period)

    /**
     * Runs task for [player] after [delay] repeatedly, at random intervals between [minPeriod] and [maxPeriod].
     *
     * @param key Task's key (default: "default")
     * @param delay Delay provided in ticks
     * @param minPeriod Minimal delay between executions, provided in ticks
     * @param maxPeriod Maximal delay between executions, provided in ticks
     *
     * @see Main.runTaskRandomTimer
     */
    fun setTaskRandomTimer(
        player: RbPlayer,
        key: String,
        runnable: Runnable,
        delay: Long,
        minPeriod: Long,
        maxPeriod: Long
    ): BukkitTask? {
        // Returns null without scheduling anything when the player is not active.
        if (!hasPlayer(player))
            return null

        // Cancels a previous task with the same key before starting the random timer.
        removeTask(player, key)

        // Like the fixed timer, each firing checks the player is still active and removes and
        // cancels itself otherwise; how the random interval is picked is up to
        // Main.runTaskRandomTimer.
        val task = Main.runTaskRandomTimer({
            if (hasPlayer(player))
                runnable.run()
            else
                removeTask(player, key)
        }, delay, minPeriod, maxPeriod)
        // Stored under key like the other timers, so the same removal paths cancel it.
        return putTask(player, key, task)
    }

    /**
     * Runs task for [player] after [delay] repeatedly, at random intervals between [minPeriod] and [maxPeriod].
     * Short for existing with `setTaskRandomTimer(player, "default")`.
     *
     * @param delay Delay provided in ticks
     * @param minPeriod Minimal delay between executions, provided in ticks
     * @param maxPeriod Maximal delay between executions, provided in ticks
     *
     * @see Main.runTaskRandomTimer
     */
    fun setTaskRandomTimer(
        player: RbPlayer,
        runnable: Runnable,
        delay: Long,
        minPeriod: Long,
        maxPeriod: Long
    ) = setTaskRandomTimer(player, "default", runnable, delay, minPeriod, maxPeriod)
    // endregion

    // region deinit()
    /**
     * Here you can undo player changes.
     *
     * Called when the troll is toggled off for [target] by command.
     *
     * @return null or success message to send
     */
    open fun deinit(sender: CommandSender, target: RbPlayer): Placeholders? = null
    // endregion

    // region process
    override fun process(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Args
    ) {
        // Builds one entry per required Param in syntax, holding the parsed Targets or null when
        // that argument could not be resolved.
        val allTargets = syntax
            .filter { !it.optional }
            .filterIsInstance<Param<*>>()
            .map { args.getOrNull(it) as Targets? }

        // Any unresolved required target sends the playerNotFound message instead, and nothing is
        // toggled.
        if (allTargets.all { it != null }) {
            // This shadowing list has the nulls dropped; the outer one was only needed for the
            // all-resolved check.
            val allTargets = allTargets.filterNotNull()

            // Trolls that do not allow multiple targets reject the whole command when any target
            // list has more than one player.
            if (!canUseMultiTarget) {
                // Example: a required target that resolves to three players gives size 3, so the
                // multiplePlayers message is sent and nothing changes.
                if (allTargets.any { it.size > 1 }) {
                    ChatUtil.send(sender, Placeholders(Main.language.multiplePlayers))
                    return
                }
            }

            // Remove incompatible Trolls from targets
            val refused = mutableSetOf<RbPlayer>()
            allTargets.forEach { targets ->
                targets.forEach { target ->
                    // Only a target being turned on is checked: one that fails pass is told
                    // about, not turned on, and kept out of incompatibility removal; the other
                    // targets are still handled.
                    if (hasPlayer(target)) return@forEach
                    if (!pass(sender, target)) {
                        refused += target
                        return@forEach
                    }

                    // Removes the target from every other incompatible troll that is a
                    // BaseToggleTroll, with reason INCOMPATIBLE; the troll's own name is filtered
                    // out so it does not remove its own player.
                    info.incompatible
                        .filter { it != info.name }
                        .forEach { incompatibleTroll ->
                            (CommandManager.getCommand(incompatibleTroll) as? BaseToggleTroll)
                                ?.removePlayer(target, RemoveReason.INCOMPATIBLE)
                        }
                }
            }

            // Main method
            allTargets
                .first() // include multiple targets?
                .forEach { target ->
                    if (target in refused) return@forEach
                    val had = hasPlayer(target)
                    // The state is read before any change, so a single call switches the troll the
                    // other way: on if the target was off, off if it was on.
                    if (!had)
                        // The player is made active before init, so init can already set fields,
                        // flags and tasks for the target.
                        setPlayer(target)

                    var message: Placeholders?
                    if (had){
                        // deinit runs while the player is still active, so it can read the fields
                        // and undo changes before removal cancels tasks and drops the fields.
                        message = deinit(sender, target)
                        // Removal also runs onRemovePlayer and refreshes subscribed menus, so this
                        // branch needs no separate GUI update.
                        removePlayer(target, RemoveReason.TOGGLED)
                    } else {
                        // init gets the parsed args, so it can read options beyond the target
                        // lists.
                        message = init(sender, target, args)
                        // Adding a player does not refresh menus by itself, so the refresh is done
                        // here after init.
                        broadcastGuiUpdate()
                    }

                    // A null result from init or deinit means nothing is sent to the sender.
                    if (message != null)
                        // The message goes to the sender along with the target, once per target
                        // toggled.
                        ChatUtil.send(sender, target, message)
                }
        } else
            ChatUtil.send(sender, placeholders(Main.language.playerNotFound))
    }
    // endregion

    fun broadcastGuiUpdate() {
        // Only open menus that implement TrollToggleSubscriber are redrawn, so they show the new
        // set of active players.
        GuiHandler.menus.values
            .filter { it is TrollToggleSubscriber }
            .forEach(Menu::update)
    }
}
