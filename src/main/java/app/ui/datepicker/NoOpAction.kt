/*
 * Shared callable that does nothing, used as the default click handler.
 */
package app.ui.datepicker

internal object NoOpAction : () -> Unit {
    override operator fun invoke() {

    }
}
