// Stand-in for package e8 (outside code): a transformer's input, named only as a type.
package e8

class b_2
