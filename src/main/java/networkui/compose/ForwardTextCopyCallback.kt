/*
 * Passes the received string to onText unchanged.
 */
package networkui.compose

class ForwardTextCopyCallback(
    private val onText: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        onText(it)
    }
}
