// Stand-in for an embedding library's view package (outside code): the session-detach callback.
package io.flutter.view

interface p_2 {
    fun y()
}
