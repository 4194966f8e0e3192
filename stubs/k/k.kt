// Stand-in for the app-compat support classes in package k (outside code): the base activity and a one-member supplier.
package k

open class k_2 : android.app.Activity()

interface b_2 {
    fun o(): Int
}
