// Stand-in for a controller (outside code) holding an exception recorder.
package control

class Controller(val recorder: Any?)
