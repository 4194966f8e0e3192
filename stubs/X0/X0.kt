// Stand-in for package X0 (outside code): data-source errors.
package X0

import java.io.IOException

/** An HTTP error with its response code. */
class w_2(val responseCode: Int) : IOException()

/** Cleartext traffic not permitted. */
class t_2 : IOException()

/** A data-source error with its reason [s] (2008 = read position out of range). */
class i_2(val s: Int) : IOException()
