/*
 * Shared no-argument callback that does nothing, used as a default.
 */
package people

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
