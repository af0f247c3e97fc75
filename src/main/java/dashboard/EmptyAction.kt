/*
 * A shared no-op callback used as the default click handler.
 */
package dashboard

internal object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
