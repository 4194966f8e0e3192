// Stand-in for the executor qualifiers (outside code).
package qualifiers

annotation class Lightweight

annotation class Blocking

annotation class Background

annotation class UiThread
