package app.executors

import app.executors.ExecutorFactory.Companion as F
import java.util.concurrent.Executor
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class ExecutorFactoryTest {
    @Test
    fun sharedInstancesRunWorkOnTheirQualifiedExecutor() {
        val ran = mutableListOf<Class<*>>()
        val container = object : u4.q_2 {
            override fun c(key: u4.o_2) = Executor { ran += key.qualifier; it.run() }.takeIf { key.type == Executor::class.java }
        }
        mapOf(F.lightweightExecutor to t4.a_2::class, F.backgroundExecutor to t4.c_2::class,
            F.blockingExecutor to t4.b_2::class, F.uiExecutor to t4.d_2::class).forEach { (f, q) ->
            ran.clear()
            runBlocking { withContext(f.h(container) as CoroutineDispatcher) { assertEquals(listOf(q.java), ran) } }
        }
    }
}
