package ui.basic

/**
 * One shared instance that does nothing, used as the default for back clicks.
 */
object DefaultBackAction: () -> Unit {
    override fun invoke() {
        // No Op
    }
}
