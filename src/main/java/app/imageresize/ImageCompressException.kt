package app.imageresize

/** The source image could not be decoded. */
class ImageCompressException(message: String?) : Exception(message)
