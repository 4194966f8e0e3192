// Stand-in for an event-stream library (outside code): the stream's start/stop handler, its sink and a listener.
package events

interface ListenHandler {
    fun onListen(arguments: Any, sink: EventOutput?)

    fun onCancel(arguments: Any)
}

/** The event sink of a stream. */
interface EventOutput

interface EventListener {
    fun onEvent(event: Any?)
}
