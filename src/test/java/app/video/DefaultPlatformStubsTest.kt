package app.video

import android.media.CamcorderProfile.QUALITY_HIGH
import android.util.Base64
import java.io.ObjectInputStream
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamcorderProfile

@RunWith(RobolectricTestRunner::class)
class DefaultPlatformStubsTest {
    private val dps = DefaultPlatformStubs()

    @Test fun answersChecksAndSerializes() {
        val got = mutableListOf<Any?>()
        dps.onMethodCall(T6.n_2(mapOf("a" to 1)), object : S6.g_2 {
            override fun success(result: Any?) { got.add(result) }
            override fun error(code: String, message: String?, details: Any?) { got.add(code) }
        })
        assertEquals(listOf(null), got)
        val p = ShadowCamcorderProfile.createProfile(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
        ShadowCamcorderProfile.addProfile(0, QUALITY_HIGH, p)
        assertEquals(listOf(true, p, false, null), listOf(dps.i(0, QUALITY_HIGH), dps.g(0, QUALITY_HIGH), dps.i(1, QUALITY_HIGH), dps.g(1, QUALITY_HIGH)))
        assertEquals(listOf(true, false, false), listOf(dps.s("secure-playback", "video/avc", null),
            dps.s("secure-playback", "video/hevc", null), dps.s(null, "video/avc", null)))
        assertFalse(dps.e(S0.p_2()))
        assertThrows(IllegalStateException::class.java) { dps.k(S0.p_2()) }
        val list = listOf("a", 1, null, listOf(2.5))
        assertEquals(list, ObjectInputStream(Base64.decode(dps.serializeList(list), Base64.DEFAULT).inputStream()).readObject())
        assertEquals(listOf(true, false, false), listOf("a.txt", "A.class", "b.CLASS").map { DefaultPlatformStubs.isNotClassFile(X7.D_2(it)) })
    }

}
