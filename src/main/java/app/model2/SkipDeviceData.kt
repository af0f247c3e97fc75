/*
 * Records a device's name and MAC and whether it was skipped.
 */
package app.model2

data class SkipDeviceData(
    val deviceName: String,
    val skippedStatus: Boolean,
    val mac: String
)
