// Stand-in for an async-work library (outside code): a cancellable future and the "still pending" state.
package async

import java.util.concurrent.Future

interface CancellableFuture : Future<Any?>

class Pending
