/*
 * Ignores the incoming Boolean and always reports true to the wrapped callback.
 */
package networkui.recompose

internal class TrueCallbackForwarder(
    private val onResult: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        onResult(true)
    }
}
