// Stand-in for package W (outside code): the settings object, holding its service proxy.
package W

class z_2(@JvmField val t: Any?)
