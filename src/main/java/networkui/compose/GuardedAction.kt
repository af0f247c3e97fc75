/*
 * Runs the wrapped action only if enabled, fixed at construction, is true.
 */
package networkui.compose

internal class GuardedAction(
    private val enabled: Boolean,
    private val action: () -> Unit,
) : () -> Unit {
    public override fun invoke() {
        if (enabled) {
            action()
        }
    }
}
