// Stand-in for a work-scheduling library (outside code): the engine's request, a listener registry and tokens.
package work

import model.Event

class Engine(val request: WorkRequest)

class WorkRequest(val state: Any?)

/** Listeners guarded by [getLock]. */
class ListenerRegistry(val listeners: Iterable<RegistryListener>) {
    val getLock = Any()
}

interface RegistryListener {
    fun dispatch(event: Event, flag: Boolean)
}

class Token
