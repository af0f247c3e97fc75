/*
 * Passes each received string unchanged to the wrapped callback.
 */
package networkui.recompose

internal class StringForwarder(
    private val onValue: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onValue(value)
    }
}
