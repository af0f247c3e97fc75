/*
 * Four interaction states; unlike the chip states, there is no focus, skeleton or error.
 */
package app.ui.datepicker

enum class ScheduleVariant {

    ENABLED,
    HOVER,
    PRESSED,
    DISABLED
}
