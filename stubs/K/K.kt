// Stand-in for package K (outside code): an executor wrapper.
package K

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class a_2(private val executor: ExecutorService, val kind: Int) : Executor {
    override fun execute(command: Runnable) = executor.execute(command)
}
