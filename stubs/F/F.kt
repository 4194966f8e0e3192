// Stand-in for package F (outside code): a file-operation failure.
package F

class Y_2(message: String, cause: Throwable?) : RuntimeException(message, cause)
