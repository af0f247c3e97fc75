/*
 * Three-argument callback that discards its Boolean and both String arguments.
 */
package networkui.recompose

object NoOpTripleConsumerO : Function3<Boolean, String, String, Unit> {
    override fun invoke(value: Boolean, first: String, second: String) {
    }
}
