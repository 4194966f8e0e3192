// Stand-in for a services library's listener holder (outside code): the key of the held listener.
package holders

class HolderState(val key: Any?)
