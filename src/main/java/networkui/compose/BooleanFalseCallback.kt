/*
 * Ignores the Boolean it receives and always passes false to onResult.
 */
package networkui.compose

class BooleanFalseCallback(
    private val onResult: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onResult(false)
    }
}
