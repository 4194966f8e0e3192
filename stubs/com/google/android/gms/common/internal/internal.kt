// Stand-in for a services library's client base (outside code): gives the connected service's interface.
package com.google.android.gms.common.internal

abstract class a_2(private val service: Any?) {
    fun q(): Any? = service
}
