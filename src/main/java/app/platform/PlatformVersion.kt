/*
 * Answers whether the device runs Tiramisu or later, and also treats an S_V2-or-later preview
 * build whose codename ranks at or after Tiramisu as passing. On first use, the object's
 * initializer queries several SDK extension versions without storing the results.
 */
package app.platform

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object PlatformVersion {

    /**
     * Each query is guarded by R because SdkExtensions.getExtensionVersion exists only from API
     * 30.
     */
    init {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
        }
    }

    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        // Released Tiramisu or later returns true at once. Below S_V2, and on any release build,
        // the answer is false.
        if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            if (sdkInt < Build.VERSION_CODES.S_V2) {
                return false
            }
            val codename: String = Build.VERSION.CODENAME
            if ("REL" == codename) {
                return false
            }

            // Known future codenames are ranked by index; all others compare alphabetically.
            val codenameIndex: Int? = if (codename.uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
            // "TIRAMISU" never equals "BAKLAVA", so this is null. A BAKLAVA codename therefore
            // skips every branch and returns true.
            val tiramisuIndex: Int? = if ("Tiramisu".uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
            if (codenameIndex != null && tiramisuIndex != null) {
                if (codenameIndex < tiramisuIndex) {
                    return false
                }
            } else if (codenameIndex == null && tiramisuIndex == null) {
                // Other codenames compare alphabetically in upper case: "SV2" sorts before
                // "TIRAMISU" and gives false, while "UPSIDEDOWNCAKE" sorts after it and gives
                // true.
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
