package networkui.recompose

/**
 * Shared stateless callback that does nothing, for slots that need a non-null action.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
