// Stand-in for a media library's tuning values (outside code).
package tuning

class TuningParams(val count: Int, val factor: Float, val enabled: Boolean)
