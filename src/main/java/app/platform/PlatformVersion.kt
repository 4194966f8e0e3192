package app.platform

import J.g_2
import android.os.Build
import java.util.Locale

object PlatformVersion {

    /**
     * This runs once, on first access to the object.
     */
    init {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 30) {
            g_2.d(30)
        }
        if (sdkInt >= 30) {
            g_2.d(31)
        }
        if (sdkInt >= 30) {
            g_2.d(33)
        }
        if (sdkInt >= 30) {
            g_2.d(1000000)
        }
    }

    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        // Level 33 or higher is true. Below 32 is false. At 32, only a preview build is checked by
        // codename.
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt < 33) {
            if (sdkInt < 32) {
                return false
            }
            val codename: String = Build.VERSION.CODENAME
            if ("REL" == codename) {
                return false
            }

            // Known future codenames are ranked by index; all others compare alphabetically.
            val codenameIndex: Int? = if (codename.uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
            // "TIRAMISU" never equals "BAKLAVA", so this is always null. A "BAKLAVA" codename
            // returns true, and every other codename is compared alphabetically, so
            // "UPSIDEDOWNCAKE" passes and "S" fails.
            val tiramisuIndex: Int? = if ("Tiramisu".uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
            if (codenameIndex != null && tiramisuIndex != null) {
                if (codenameIndex < tiramisuIndex) {
                    return false
                }
            } else if (codenameIndex == null && tiramisuIndex == null) {
                if (codename.uppercase(Locale.ROOT) < "Tiramisu".uppercase(Locale.ROOT)) {
                    return false
                }
            } else if (codenameIndex == null) {
                return false
            }
        }
        return true
    }
}
