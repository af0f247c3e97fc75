package networkui.recompose

object NoOpTripleConsumerN : Function3<Boolean, String, String, Unit> {
    /**
     * Accepts a Boolean and two strings and discards all three arguments.
     */
    override fun invoke(p1: Boolean, p2: String, p3: String) {
    }
}
