/*
 * Passes the received text to onText unchanged.
 */
package networkui.compose

class ForwardTextCallback(
    private val onText: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(text: String) {
        onText(text)
    }
}
