package util

import java.text.DecimalFormat

/**
 * Speed numbers as the screens show them beside their unit labels. Zero or less means no result.
 */
object SpeedFormatter {

    fun getInstance() = this

    fun hasValue(speed: Double) = speed > 0
    fun isValid(speed: Double) = hasValue(speed)
    fun isValidSpeed(speed: Double) = hasValue(speed)

    fun format(speed: Double): String = DecimalFormat("#0.0").format(speed)

    /**
     * Scales a raw speed by steps of 1000, matching the giga, mega and kilo unit labels.
     */
    fun formatSpeed(speedStr: String): String {
        val speed = speedStr.toDouble()
        val scaled = when {
            speed >= 1000.0 * 1000 * 1000 -> speed / (1000.0 * 1000 * 1000)
            speed >= 1000.0 * 1000 -> speed / (1000.0 * 1000)
            speed >= 1000 -> speed / 1000
            else -> speed
        }
        return DecimalFormat("#0.##").format(scaled)
    }
}
