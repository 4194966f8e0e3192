// Stand-in for package S0 (outside code): a parser error.
package S0

import java.io.IOException

class G_2 : IOException()
