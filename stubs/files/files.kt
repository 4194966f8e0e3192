// Stand-in for a file-helper library (outside code): a file-operation failure.
package files

class FileOperationException(message: String, cause: Throwable?) : RuntimeException(message, cause)
