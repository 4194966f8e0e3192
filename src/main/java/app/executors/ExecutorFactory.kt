/*
 * Turns one of four qualified Executor bindings into a coroutine dispatcher, with the binding
 * chosen by an integer variant fixed at construction. The create method looks up the Executor in
 * the container under a Qualified key that pairs a qualifier annotation class with Executor. It
 * casts the result and wraps it with asCoroutineDispatcher. The companion holds one shared
 * instance per variant.
 */
package app.executors

import components.ComponentContainer
import components.ComponentFactory
import components.Qualified
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import qualifiers.Background
import qualifiers.Blocking
import qualifiers.Lightweight
import qualifiers.UiThread

/**
 * Each variant resolves a different qualified Executor from the container and wraps it in a dispatcher.
 */
class ExecutorFactory(private val variant: Int) : ComponentFactory {

    /**
     * Every call does a fresh container lookup and wraps the result in a new dispatcher object.
     * The cast fails if the binding is not an Executor.
     */
    override fun create(container: ComponentContainer): Any {
        return when (this.variant) {
            1 -> {
                val executor: Executor = container.get(
                    Qualified(Lightweight::class.java, Executor::class.java)
                ) as Executor
                executor.asCoroutineDispatcher()
            }
            2 -> {
                val executor: Executor = container.get(
                    Qualified(Background::class.java, Executor::class.java)
                ) as Executor
                executor.asCoroutineDispatcher()
            }
            3 -> {
                val executor: Executor = container.get(
                    Qualified(Blocking::class.java, Executor::class.java)
                ) as Executor
                executor.asCoroutineDispatcher()
            }
            else -> {
                // Any variant other than 1, 2 or 3 lands here, so 4 and any out-of-range value
                // both resolve the UiThread executor.
                val executor: Executor = container.get(Qualified(UiThread::class.java, Executor::class.java)) as Executor
                executor.asCoroutineDispatcher()
            }
        }
    }

    companion object {
        @kotlin.jvm.JvmField
        val lightweightExecutor: ExecutorFactory = ExecutorFactory(1)

        @kotlin.jvm.JvmField
        val backgroundExecutor: ExecutorFactory = ExecutorFactory(2)

        @kotlin.jvm.JvmField
        val blockingExecutor: ExecutorFactory = ExecutorFactory(3)

        /**
         * Variant 4 has no branch of its own and reaches the else case.
         */
        @kotlin.jvm.JvmField
        val uiExecutor: ExecutorFactory = ExecutorFactory(4)
    }
}
