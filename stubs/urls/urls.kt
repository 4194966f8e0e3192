// Stand-in for a media library's URI range (outside code).
package urls

class UriRange
