/*
 * Boolean consumer that discards the value it receives and does nothing.
 */
package networkui.recompose

object NoOpBooleanConsumer : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
    }
}
