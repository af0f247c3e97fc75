/*
 * Callable that does nothing, used as FullWidthButton's default click handler.
 */
package app.ui.component

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
