/*
 * Orders values by their own compareTo, ascending for orderType 0 and descending for any other
 * value. Calling reversed returns the shared opposite instance.
 */
package app.sorting

import java.util.Comparator

class NaturalOrderComparator(private val orderType: Int) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        return when (orderType) {
            // The casts fail for values that are not Comparable.
            0 -> (a as Comparable<Any>).compareTo(b as Comparable<Any>)
            else -> (b as Comparable<Any>).compareTo(a as Comparable<Any>)
        }
    }

    override fun reversed(): Comparator<Any> {
        return if (this.orderType == 0) {
            reverseOrder
        } else {
            naturalOrder
        }
    }

    companion object {
        @JvmField
        val naturalOrder = NaturalOrderComparator(0)

        @JvmField
        val reverseOrder = NaturalOrderComparator(1)
    }
}
