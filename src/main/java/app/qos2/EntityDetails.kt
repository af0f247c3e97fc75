/*
 * Holds a mutable start and end time as Long values, both zero by default.
 */
package app.qos2

data class EntityDetails(
    var startTime: Long = 0L,
    var endTime: Long = 0L
)
