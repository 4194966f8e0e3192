// Stand-in for a clock library (outside code): a clock and a time mapper.
package clock

interface Clock {
    fun elapsedRealtime(): Long
}

interface TimeMapper {
    fun mapTime(time: Long): Long
}
