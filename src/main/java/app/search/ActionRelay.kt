/*
 * Forwards each invocation straight to the wrapped no-argument action and returns nothing.
 */
package app.search

class ActionRelay(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
