// Stand-in for a concurrency library (outside code): the background worker.
package concurrency

import java.util.concurrent.ExecutorService

class AsyncDispatcher(val worker: ExecutorService)
