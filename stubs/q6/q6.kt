// Stand-in for package q6 (outside code): a marker interface.
package q6

interface a_2
