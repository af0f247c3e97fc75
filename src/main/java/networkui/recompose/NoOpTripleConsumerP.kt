/*
 * No-op Function3 over a Boolean and two Strings, kept as a singleton object.
 */
package networkui.recompose

object NoOpTripleConsumerP : Function3<Boolean, String, String, Unit> {
    override fun invoke(value: Boolean, first: String, second: String) {
    }
}
