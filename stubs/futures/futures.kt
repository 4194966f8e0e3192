// Stand-in for a futures library (outside code): a completer that settles its future, and a cancellable future.
package futures

import java.util.concurrent.CompletableFuture

/** Settles [future] with a value or an exception. */
class Completer(private val future: CompletableFuture<Any?>) {
    fun complete(value: Any?) {
        future.complete(value)
    }

    fun fail(error: Throwable) {
        future.completeExceptionally(error)
    }
}

/** The same thing as async.CancellableFuture. */
interface ObservableFuture : async.CancellableFuture
