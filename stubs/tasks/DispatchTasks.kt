// Stand-in for crash-reporting and camera tasks (outside code): the config listener and the user-metadata task.
package tasks

import app.tasks.UserMetadata
import camera.FrameOutput
import processing.CameraSession

/** The kind-8 config listener given to FrameOutput.configure. */
class ConfigTask(val session: CameraSession, val kind: Int, val output: FrameOutput)

/** Kind 1 persists the marked user id of [metadata]. */
class UserMetadataTask(val metadata: UserMetadata, val kind: Int) : Runnable {
    override fun run() {}
}
