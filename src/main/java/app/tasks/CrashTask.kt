/*
 * Couples a CrashHandler with atomic on-demand counters; the dispatch tests expect the counts to
 * appear as string values in a report's keys.
 */
package app.tasks

import java.util.concurrent.atomic.AtomicInteger

/**
 * Crash-reporting work on [handler]: codes 1 (record an error on demand) and 2 (set the user id)
 * of [DispatchRunnable] run against it.
 */
class CrashTask(val handler: CrashHandler) {
    val counters = OnDemandCounters()
}

/** Counts the on-demand exceptions recorded and those dropped. */
class OnDemandCounters {
    val recorded = AtomicInteger()
    val dropped = AtomicInteger()
}
