package networkui.recompose

/**
 * Shared stateless callback that does nothing when invoked, with no side effects.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
