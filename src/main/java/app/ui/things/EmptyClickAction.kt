/*
 * A shared no-op callback, used as the outer profile box's click handler.
 */
package app.ui.things

internal object EmptyClickAction: Function0<Unit> {
    override fun invoke() {
        //  Do nothing ...
    }
}
