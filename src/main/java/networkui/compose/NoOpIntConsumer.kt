/*
 * Int callback whose invoke ignores its argument and has no effect.
 */
package networkui.compose

internal object NoOpIntConsumer : (Int) -> Unit {
    public override fun invoke(value: Int) {
    }
}
