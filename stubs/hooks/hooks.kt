// Stand-in for lifecycle/session hook interfaces (outside code): markers.
package hooks

interface LifecycleHook

interface SessionHook
