/*
 * Calls onResult with false each time it is invoked, taking no argument.
 */
package networkui.compose

class DismissWithFalseAction(
    private val onResult: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        onResult(false)
    }
}
