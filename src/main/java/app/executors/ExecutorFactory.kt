package app.executors

import K7.L_2
import u4.c_2
import u4.o_2
import u4.q_2
import java.util.concurrent.Executor

/**
 * Each variant resolves a different qualified Executor from the container and wraps it in L_2.
 */
class ExecutorFactory(private val variant: Int) : c_2 {

    override fun h(container: q_2): Any {
        return when (this.variant) {
            1 -> {
                val executor: Executor = container.c(
                    o_2(t4.a_2::class.java, Executor::class.java)
                ) as Executor
                L_2(executor)
            }
            2 -> {
                val executor: Executor = container.c(
                    o_2(t4.c_2::class.java, Executor::class.java)
                ) as Executor
                L_2(executor)
            }
            3 -> {
                val executor: Executor = container.c(
                    o_2(t4.b_2::class.java, Executor::class.java)
                ) as Executor
                L_2(executor)
            }
            else -> {
                val executor: Executor = container.c(o_2(t4.d_2::class.java, Executor::class.java)) as Executor
                L_2(executor)
            }
        }
    }

    /**
     * These shared instances are the only variants created here.
     */
    companion object {
        @kotlin.jvm.JvmField
        val lightweightExecutor: ExecutorFactory = ExecutorFactory(1)

        @kotlin.jvm.JvmField
        val backgroundExecutor: ExecutorFactory = ExecutorFactory(2)

        @kotlin.jvm.JvmField
        val blockingExecutor: ExecutorFactory = ExecutorFactory(3)

        @kotlin.jvm.JvmField
        val uiExecutor: ExecutorFactory = ExecutorFactory(4)
    }
}
