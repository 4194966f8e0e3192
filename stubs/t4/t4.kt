// Stand-in for package t4 (outside code): the executor qualifiers.
package t4

/** Lightweight. */
annotation class a_2

/** Blocking. */
annotation class b_2

/** Background. */
annotation class c_2

/** UI thread. */
annotation class d_2
