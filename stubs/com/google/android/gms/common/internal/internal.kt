// Stand-in for a services library's client base (outside code): gives the connected service's interface.
package com.google.android.gms.common.internal

abstract class BaseGmsClient(private val service: Any?) {
    /**
     * Returns the constructor's service with no check; the library's getService throws when the
     * client is not connected or is disconnecting.
     */
    fun getService(): Any? = service
}
