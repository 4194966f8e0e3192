/*
 * Pins SDK_INT and CODENAME of Build.VERSION by reflection and checks isAtLeastTiramisu. It is
 * true at SDK 35, and at SDK 32 it is true for the Tiramisu, UPSIDEDOWNCAKE and BAKLAVA codenames
 * but not for REL or S.
 */
package app.platform

import android.os.Build.VERSION
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.util.ReflectionHelpers.setStaticField

// Robolectric's ShadowBuild resets Build.VERSION after each test.
@RunWith(RobolectricTestRunner::class)
class PlatformVersionTest {
    private fun at(sdk: Int, codename: String) = setStaticField(VERSION::class.java, "SDK_INT", sdk)
        .also { setStaticField(VERSION::class.java, "CODENAME", codename) }.let { PlatformVersion.isAtLeastTiramisu() }

    @Test
    fun trueAtSdk35() = assertEquals(true, at(35, "REL"))

    /**
     * SDK 31 stays false even with the Tiramisu codename.
     */
    @Test
    fun sdk32FollowsTheCodename() = assertEquals(listOf(false, false, true, true, true, false),
        listOf("REL", "S", "Tiramisu", "UPSIDEDOWNCAKE", "BAKLAVA").map { at(32, it) } + at(31, "Tiramisu"))
}
