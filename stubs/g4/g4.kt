// Stand-in for package g4 (outside code): a media item, named only as a type.
package g4

class d_2
