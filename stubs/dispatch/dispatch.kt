// Stand-in for an item-dispatch library (outside code): hands item lists to its listener.
package dispatch

import java.util.ArrayList

class ItemDispatcher(val listener: ItemListener)

interface ItemListener {
    fun onItems(items: ArrayList<*>)
}
