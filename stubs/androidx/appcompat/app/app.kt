// Stand-in for androidx.appcompat.app (outside code): the app-compat base activity.
package androidx.appcompat.app

/**
 * In this stub it is a bare Activity subclass; the AndroidX AppCompatActivity extends
 * FragmentActivity.
 */
open class AppCompatActivity : android.app.Activity()
