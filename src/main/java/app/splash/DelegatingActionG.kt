/*
 * Forwards each invocation unchanged to the wrapped no-argument action.
 */
package app.splash

private class DelegatingActionG(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
