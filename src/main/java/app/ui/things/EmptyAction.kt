/*
 * A shared no-op callback, used as the default onClick of the profile image.
 */
package app.ui.things

internal object EmptyAction: Function0<Unit> {
    override fun invoke() {
        //  Do nothing ...
    }
}
