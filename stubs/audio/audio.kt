// Stand-in for a recorder library (outside code): an audio source.
package audio

class AudioInput
