/*
 * Answers each channel message by asking the plugin's camera manager for one characteristic of the
 * camera whose Long id is the message's first element, picked by the variant fixed at
 * construction. On success it replies with a one-element list holding null, and on any Throwable
 * inside the try it replies with what CameraErrorsPigeon.wrapError returns.
 */
package app.camera.messages

import android.hardware.camera2.CameraCharacteristics
import app.camera.errors.CameraErrorsPigeon
import channels.MessageHandler
import channels.MessageReply

// Variant 0 queries the supported hardware level, any other variant the sensor orientation.
class CameraQueryHandler(private val host: CameraHostApi, private val variant: Int) : MessageHandler {
    override fun onMessage(message: Any?, reply: MessageReply) {
        when (variant) {
            0 -> {
                // This cast sits outside the try, so a message that is not a list throws out of
                // onMessage rather than being wrapped.
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    host.plugin.cameraManager.getCharacteristic(
                        (args[0] as Long),
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    // A missing first element or a non-Long id fails inside the try and is wrapped
                    // here too.
                    CameraErrorsPigeon.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            else -> {
                // Any variant other than 0, for example 1 or -5, ends up in this branch.
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    host.plugin.cameraManager.getCharacteristic(
                        (args[0] as Long),
                        CameraCharacteristics.SENSOR_ORIENTATION
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    CameraErrorsPigeon.wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
    }
}
