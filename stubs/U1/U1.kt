// Stand-in for package U1 (outside code): a subtitle-parser factory.
package U1

import S0.p_2

interface j_2 {
    fun e(format: p_2?): Boolean
    fun k(format: p_2?): l
    fun n(format: p_2?): Int
}

/** A parser. */
interface l
