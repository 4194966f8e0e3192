// Stand-in for package K7 (outside code): a failed remote call, and an Executor as a coroutine dispatcher.
package K7

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

open class p_2(cause: Throwable, @JvmField val code: Int) : RuntimeException(cause)

class L_2(private val executor: Executor) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = executor.execute(block)
}
