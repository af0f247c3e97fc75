package networkui.recompose

/**
 * Shared listener that accepts any Boolean and ignores it, doing nothing at all.
 */
internal object NoOpBooleanListener : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
