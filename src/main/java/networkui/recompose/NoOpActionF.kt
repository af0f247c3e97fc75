/*
 * Singleton Function0 that ignores every call and has no side effects.
 */
package networkui.recompose

object NoOpActionF : Function0<Unit> {
    override fun invoke() {
    }
}
