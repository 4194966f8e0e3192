// Stand-in for an event-stream library (outside code): the stream's current sink.
package streams

import events.EventOutput

class StreamState {
    var eventSink: EventOutput? = null
}
