// Stand-in for package C (outside code): the crash-report feature switches.
package C

class c_2(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
