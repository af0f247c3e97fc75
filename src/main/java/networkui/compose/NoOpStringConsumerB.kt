/*
 * String callback that discards every value it is given and does nothing.
 */
package networkui.compose

internal object NoOpStringConsumerB : (String) -> Unit {
    public override fun invoke(value: String) {
    }
}
