// Stand-in for lifecycle/session hook interfaces (outside code): markers, and the hook that detaches a session.
package hooks

interface LifecycleHook

interface SessionHook

interface DetachHook {
    fun onDetach()
}
