// Stand-in for a pooling library (outside code): a fixed-capacity object pool.
package pools

class ObjectPool(val capacity: Int)
