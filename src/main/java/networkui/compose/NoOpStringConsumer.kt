/*
 * String callback whose invoke ignores its argument and has no effect.
 */
package networkui.compose

internal object NoOpStringConsumer : (String) -> Unit {
    public override fun invoke(value: String) {
    }
}
