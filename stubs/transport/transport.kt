// Stand-in for a transport library (outside code): job specs, the hub and its scheduler.
package transport

import priorities.Priority

class JobSpec(val name: String) {
    /** The job id handed to the scheduler. */
    fun build(priority: Priority): Any = name to priority
}

class TransportHub private constructor() {
    val scheduler = JobScheduler()

    companion object {
        private val instance = TransportHub()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Keeps the scheduled jobs with their attempt numbers. */
class JobScheduler {
    val scheduled = ArrayList<Pair<Any, Int>>()

    fun schedule(job: Any, attempt: Int) {
        scheduled.add(job to attempt)
    }
}
