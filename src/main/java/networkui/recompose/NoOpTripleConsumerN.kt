/*
 * Accepts a Boolean and two Strings, ignores all of them, returns Unit.
 */
package networkui.recompose

object NoOpTripleConsumerN : Function3<Boolean, String, String, Unit> {
    override fun invoke(value: Boolean, first: String, second: String) {
    }
}
