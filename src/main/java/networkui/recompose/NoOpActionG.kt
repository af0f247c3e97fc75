/*
 * Empty zero-argument callback; invoking it returns Unit and changes nothing.
 */
package networkui.recompose

object NoOpActionG : Function0<Unit> {
    override fun invoke() {
    }
}
