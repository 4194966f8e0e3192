// Stand-in for package v (outside code): the display-mode supplier.
package v

import android.os.Bundle

interface b_2 {
    fun v(): Bundle
}
