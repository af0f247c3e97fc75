/*
 * Function object that passes each selected date string unchanged to the wrapped callback.
 */
package app.compose.listitem

class DateSelectionForwarder(private val onDateSelected: (String) -> Unit) : (String) -> Unit {
    override fun invoke(selectedDate: String) {
        onDateSelected(selectedDate)
    }
}
