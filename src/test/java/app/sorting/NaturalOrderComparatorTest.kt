/*
 * Checks that the companion comparators sort ascending and descending, and that reversed() on
 * either returns the other's very instance rather than a new wrapper.
 */
package app.sorting

import app.sorting.NaturalOrderComparator.Companion as C
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NaturalOrderComparatorTest {
    @Test
    fun sortsBothWaysAndReversedSwaps() {
        assertEquals(listOf(1, 2, 3), listOf(3, 1, 2).sortedWith(C.naturalOrder))
        assertEquals(listOf(3, 2, 1), listOf(1, 3, 2).sortedWith(C.reverseOrder))
        assertSame(C.reverseOrder, C.naturalOrder.reversed())
        assertSame(C.naturalOrder, C.reverseOrder.reversed())
    }
}
