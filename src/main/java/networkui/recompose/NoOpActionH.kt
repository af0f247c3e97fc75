/*
 * Stateless no-op action object that fills a Function0 slot without doing anything.
 */
package networkui.recompose

object NoOpActionH : Function0<Unit> {
    override fun invoke() {
    }
}
