/*
 * Function object that forwards each selected time string unchanged to the wrapped callback.
 */
package app.compose.listitem

class TimeSelectionForwarder(
    private val onTimeSelected: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(it: String) {
        onTimeSelected(it)
    }
}
