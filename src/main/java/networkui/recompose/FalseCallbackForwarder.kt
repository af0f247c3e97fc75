/*
 * Ignores the incoming Boolean and always reports false to the wrapped callback.
 */
package networkui.recompose

internal class FalseCallbackForwarder(
    private val onResult: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        onResult(false)
    }
}
