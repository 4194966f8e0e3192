// Stand-in for package U7 (outside code): the shared holder of the Base64 tables.
package U7

object a_2 {
    @JvmField
    val a: R2.c_2 = R2.c_2()
}
