// Stand-in for an event publisher (outside code): the event it publishes.
package publishers

class Publisher(val event: Any?)
