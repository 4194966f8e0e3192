// Stand-in for a model library (outside code): events, an exception recorder's queue and replies.
package model

import work.Token

class Event

/** Queues tokens with their codes. */
class ExceptionRecorder {
    val queue = ArrayList<Pair<Token, Int>>()

    fun enqueue(token: Token, code: Int) {
        queue.add(token to code)
    }
}

class Reply(val value: Any?)
