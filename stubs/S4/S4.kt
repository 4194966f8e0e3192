// Stand-in for package S4 (outside code): a time provider.
package S4

interface f_2
