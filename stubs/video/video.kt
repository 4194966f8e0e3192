// Stand-in for a video-player library (outside code): the queue of events for the stream's sink.
package video

class EventQueue {
    val events = ArrayList<Any?>()
    fun emit(event: Any?) {
        events.add(event)
    }
}
