// Stand-in for a media library's session types (outside code): a session handle with its "no session" value, and a session source.
package sessions

class SessionHandle {
    companion object {
        val NONE = SessionHandle()
    }
}

interface SessionSource
