/*
 * Zero-argument action whose invoke does nothing, usable where a callback is required.
 */
package networkui.recompose

object NoOpActionE : Function0<Unit> {
    override fun invoke() {
    }
}
