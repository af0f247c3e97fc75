/*
 * Wraps a Kotlin lambda as a Function0 object that runs it on each invoke.
 */
package networkui.recompose

class InvokeActionWrapper(
    private val action: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
