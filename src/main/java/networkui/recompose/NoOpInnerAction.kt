package networkui.recompose

/**
 * Shared stateless callback that does nothing, usable wherever an action is required.
 */
internal object NoOpInnerAction : () -> Unit {
    override fun invoke() = Unit
}
