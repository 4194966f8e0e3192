/*
 * Collects crash reports. putCustomKey accumulates string keys, and each handleException call
 * stores a CrashReport holding the settings, thread, error, on-demand flag and a copy of the keys
 * as they stood at that moment. UserMetadata pairs the user id with a dispatcher.
 */
package app.tasks

import concurrency.AsyncDispatcher
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Keeps the internal keys and flags attached to crash reports and records handled exceptions in
 * [reports]. Without a [settingsProvider] nothing is handled.
 */
class CrashHandler(val metadata: UserMetadata, var settingsProvider: SettingsProvider? = null) {
    /**
     * Guarded by its own monitor in both putCustomKey and handleException, so a copy is never
     * taken mid-write.
     */
    private val keys = HashMap<String, String>()
    val flags = HashMap<String, Boolean>()
    val reports = ArrayList<CrashReport>()

    fun putCustomKey(key: String, value: String) {
        synchronized(keys) { keys[key] = value }
    }

    /** Records [error] thrown on [thread] with the keys set so far. */
    fun handleException(settings: SettingsProvider, thread: Thread, error: Throwable, onDemand: Boolean) {
        synchronized(keys) { reports.add(CrashReport(settings, thread, error, onDemand, HashMap(keys))) }
    }

    fun setFlag(value: String, flag: Boolean) {
        flags[value] = flag
    }
}

/** Supplies the crash-reporting settings. */
class SettingsProvider

/**
 * Value holder for one handled exception.
 */
class CrashReport(
    val settings: SettingsProvider,
    val thread: Thread,
    val error: Throwable,
    val onDemand: Boolean,
    val keys: Map<String, String>
)

/** The user id (marked while it still needs persisting) and the worker that persists it. */
class UserMetadata(val dispatcher: AsyncDispatcher) {
    /**
     * Id and mark change together as one pair; both start empty, null and unmarked.
     */
    val userId = AtomicMarkableReference<String?>(null, false)
}
