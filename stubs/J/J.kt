// Stand-in for package J (outside code): the SDK extension version.
package J

import android.os.ext.SdkExtensions

object g_2 {
    @JvmStatic
    fun d(extension: Int): Int = SdkExtensions.getExtensionVersion(extension)
}
