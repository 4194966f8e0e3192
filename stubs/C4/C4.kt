// Stand-in for package C4 (outside code): a load error and its attempt count (from 1).
package C4

import java.io.IOException

class p_2(val exception: IOException, val errorCount: Int)
