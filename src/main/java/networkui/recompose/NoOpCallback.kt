package networkui.recompose

/**
 * Shared stateless callback whose invoke returns Unit and has no effect.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
