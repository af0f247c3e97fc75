/*
 * Function object that does nothing when invoked and returns Unit.
 */
package networkui.recompose

internal object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
