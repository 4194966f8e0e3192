// Stand-in for a list-layout library (outside code): the child-bounds callback, item layout params and the layout host.
package layout

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

interface BoundsCallback {
    fun getChildAt(position: Int): View
    fun getParentStart(): Int
    fun getParentEnd(): Int
    fun getChildStart(child: View): Int
    fun getChildEnd(child: View): Int
}

class ItemLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    val decorInsets = Rect()
}

/** Lays out the children of [parent]; reads go to it. */
class LayoutHost(private val parent: ViewGroup) {
    val height: Int get() = parent.height
    fun getChildAt(index: Int): View = parent.getChildAt(index)
    fun getPaddingTop(): Int = parent.paddingTop
    fun getPaddingBottom(): Int = parent.paddingBottom
}
