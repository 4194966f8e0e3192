/*
 * Checks that each shared ExecutorFactory instance builds a CoroutineDispatcher that runs work on
 * the container's Executor for its own qualifier.
 */
package app.executors

import app.executors.ExecutorFactory.Companion as F
import components.*
import java.util.concurrent.Executor
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import qualifiers.*

@RunWith(RobolectricTestRunner::class)
class ExecutorFactoryTest {
    @Test
    fun sharedInstancesRunWorkOnTheirQualifiedExecutor() {
        val ran = mutableListOf<Class<*>>()
        val container = object : ComponentContainer {
            // Answers only Executor keys. The executor records the key's qualifier and runs the
            // task inline, so a dispatch shows which qualifier served it.
            override fun get(key: Qualified) = Executor { ran += key.qualifier; it.run() }.takeIf { key.type == Executor::class.java }
        }
        mapOf(F.lightweightExecutor to Lightweight::class, F.backgroundExecutor to Background::class,
            F.blockingExecutor to Blocking::class, F.uiExecutor to UiThread::class).forEach { (f, q) ->
            ran.clear()
            // One recorded entry means entering the context dispatched exactly once, through the
            // matching executor.
            runBlocking { withContext(f.create(container) as CoroutineDispatcher) { assertEquals(listOf(q.java), ran) } }
        }
    }
}
