// Stand-in for a services API library (outside code): a remote call body, a settings-result listener and a listener key.
package api

import settings.SettingsResult

interface ClientCall {
    fun execute(client: Any?, completion: Any?)
}

interface ResultListener {
    fun onResult(result: SettingsResult?)
}

class CallbackKey
