/*
 * Boolean callback whose invoke ignores its argument and has no effect.
 */
package networkui.compose

internal object NoOpBooleanConsumer : (Boolean) -> Unit {
    public override fun invoke(value: Boolean) {
    }
}
