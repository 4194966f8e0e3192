// Stand-in for package t1 (outside code): an unexpected loader error.
package t1

import java.io.IOException

class l : IOException()
