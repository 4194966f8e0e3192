// Stand-in for a camera processing library's surface callback (outside code).
package callbacks

import processing.CameraSession
import processing.OutputSurface

/** The callback given to OutputSurface.createSurface; kind 2 handles [output]'s surface events. */
class SurfaceCallback(val session: CameraSession, val kind: Int, val output: OutputSurface)
