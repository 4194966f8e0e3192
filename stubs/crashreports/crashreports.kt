// Stand-in for a crash-reporting library's settings values (outside code); the JSON parser I4.d_2 is in stubs/I4/d_2.java.
package crashreports

/** The settings. */
class Settings(
    val expiresAtMillis: Long,
    val session: SessionSettings,
    val features: FeatureFlags,
    val uploadRatePerMinute: Double,
    val backoffBase: Double,
    val backoffStepSeconds: Int
)

/** The session settings. */
class SessionSettings(val maxCustomExceptionEvents: Int, val flag: Boolean)

/** The crash-report feature switches. */
class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
