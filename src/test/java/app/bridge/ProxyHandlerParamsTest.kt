package app.bridge

import android.graphics.Color
import android.os.Bundle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProxyHandlerParamsTest {
    private fun b(vararg kv: Pair<String, String>) = Bundle().apply { kv.forEach { putString(it.first, it.second) } }
    private fun ph(vararg kv: Pair<String, String>) = ProxyHandler(b(*kv))

    @Test fun rawParamShortKeyWinsLongKeyFallsBack() {
        val src = b("gcm.n.title" to "s", "gcm.notification.title" to "l", "gcm.notification.body" to "b")
        val p = ProxyHandler(src)
        src.putString("gcm.n.body", "late")
        assertEquals("s", p.getRawParam("gcm.n.title"))
        assertEquals("b", p.getRawParam("gcm.n.body"))
        assertNull(p.getRawParam("gcm.n.none"))
        assertThrows(NullPointerException::class.java) { ProxyHandler(null as Bundle?) }
    }

    @Test fun typedParamsGiveNullWhenMalformed() {
        val p = ph("gcm.n.a" to "TRUE", "gcm.n.b" to "yes", "gcm.n.c" to "1", "gcm.n.i" to "42", "gcm.n.j" to "4x",
            "gcm.n.arr" to "[1,2]", "gcm.n.bad" to "[1", "gcm.n.event_time" to "123")
        assertTrue(p.getBooleanParam("gcm.n.a") && p.getBooleanParam("gcm.n.c"))
        assertFalse(p.getBooleanParam("gcm.n.b") || p.getBooleanParam("gcm.n.none"))
        assertEquals(42, p.getIntParam("gcm.n.i"))
        assertNull(p.getIntParam("gcm.n.j") ?: p.getIntParam("gcm.n.none"))
        assertEquals(2, p.getJsonArrayParam("gcm.n.arr")!!.length())
        assertNull(p.getJsonArrayParam("gcm.n.bad"))
        assertEquals(123L, p.getEventTime())
        assertNull(ph("gcm.n.event_time" to "x").getEventTime())
    }

    @Test fun lightSettingsAndVibratePattern() {
        assertArrayEquals(intArrayOf(Color.RED, 100, 200), ph("gcm.n.light_settings" to "[\"#FF0000\",100,200]").getLightSettings())
        for (v in listOf("[\"#FF0000\",1]", "[\"#000000\",1,2]", "[\"nope\",1,2]", "x"))
            assertNull(ph("gcm.n.light_settings" to v).getLightSettings())
        assertArrayEquals(longArrayOf(0, 500, 200), ph("gcm.n.vibrate_timings" to "[0,500,200]").getVibratePattern())
        assertNull(ph("gcm.n.vibrate_timings" to "[5]").getVibratePattern())
        assertNull(ph().getVibratePattern())
    }

    @Test fun localizedStringLiteralThenResource() {
        val r = RuntimeEnvironment.getApplication().resources
        fun loc(vararg kv: Pair<String, String>) = ph(*kv).getLocalizedString(r, "android", "gcm.n.t")
        assertEquals("lit", loc("gcm.n.t" to "lit", "gcm.n.t_loc_key" to "ok"))
        assertEquals("OK", loc("gcm.n.t" to "", "gcm.n.t_loc_key" to "ok"))
        val fmt = "gcm.n.t_loc_key" to "ringtone_default_with_actual"
        assertEquals("Default (3)", loc(fmt, "gcm.n.t_loc_args" to "[3,\"x\"]"))
        assertNull(loc(fmt, "gcm.n.t_loc_args" to "[]"))
        assertNull(loc("gcm.n.t_loc_key" to "no_such_string"))
        assertNull(loc())
        val p = ph("k_loc_key" to "ok", "k_loc_args" to "[3,\"x\"]")
        assertEquals("ok", p.getLocalizedKey("k"))
        assertArrayEquals(arrayOf("3", "x"), p.getLocalizedArgs("k"))
        assertNull(p.getLocalizedArgs("j"))
    }

    @Test fun filterBundleAndNotificationKeys() {
        assertEquals(setOf("from", "google.c.a.e"), ph("from" to "a", "google.c.a.e" to "1", "gcm.n.t" to "c").filterBundle().keySet())
        assertTrue(ProxyHandler.hasNotificationFlag(b("gcm.n.e" to "1")))
        assertTrue(ProxyHandler.hasNotificationFlag(b("gcm.notification.e" to "1")))
        assertFalse(ProxyHandler.hasNotificationFlag(b("gcm.n.e" to "true")) || ProxyHandler.hasNotificationFlag(b()))
        assertEquals("title", ProxyHandler.stripNotificationPrefix("gcm.n.title"))
        assertEquals("gcm.notification.title", ProxyHandler.stripNotificationPrefix("gcm.notification.title"))
    }
}
