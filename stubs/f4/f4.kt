// Stand-in for package f4 (outside code): the two service proxies the dispatcher calls.
package f4

import android.os.IBinder

class e_2(remote: IBinder, descriptor: String) : W3.a_2(remote, descriptor)

class c_2(remote: IBinder, descriptor: String) : W3.a_2(remote, descriptor)
