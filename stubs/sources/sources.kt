// Stand-in for a media library's source configuration (outside code).
package sources

class SourceConfig
