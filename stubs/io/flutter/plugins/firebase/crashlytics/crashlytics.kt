// Stand-in for a crash-reporting plugin (outside code): an error reported from Dart.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String?) : Exception(message)
