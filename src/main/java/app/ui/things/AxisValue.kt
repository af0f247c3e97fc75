/*
 * Pairs a numeric value with a string naming its data type.
 */
package app.ui.things

data class AxisValue(
    val value: Long,
    val dataType: String
)
