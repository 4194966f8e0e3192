// Stand-in for package T6 (outside code): a method-call handler.
package T6

import channels.MethodCall
import channels.MethodResult

/** A method-call handler. */
interface o_2 {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
