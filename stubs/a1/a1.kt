// Stand-in for package a1 (outside code): a multi-role class chosen by its kind.
package a1

class c_2(private val kind: Int)
