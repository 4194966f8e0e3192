// Stand-in for a media library hook (outside code): a marker interface.
package media

interface MediaHook
