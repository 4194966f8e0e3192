// Stand-in for package I4 (outside code): the crash-report settings values (the parser d_2 is in d_2.java).
package I4

/** The settings. */
class b_2(
    val expiresAtMillis: Long,
    val session: a_2,
    val features: C.c_2,
    val uploadRatePerMinute: Double,
    val backoffBase: Double,
    val backoffStepSeconds: Int
)

/** The session settings. */
class a_2(val maxCustomExceptionEvents: Int, val flag: Boolean)
