// Stand-in for a media library's track format (outside code).
package formats

class TrackFormat
