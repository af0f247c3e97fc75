/*
 * Hands each string, unchanged, straight to the wrapped callback.
 */
package networkui.compose

internal class ForwardStringCallback(
    private val callback: (String) -> Unit,
) : (String) -> Unit {
    public override fun invoke(value: String) {
        callback(value)
    }
}
