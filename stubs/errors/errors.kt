// Stand-in for a services library's error type (outside code): a binder failure with a status code.
package errors

import android.os.RemoteException

class RemoteFailure(cause: RemoteException, @JvmField val code: Int) : RuntimeException(cause)
