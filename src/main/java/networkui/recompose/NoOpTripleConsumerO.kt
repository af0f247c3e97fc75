package networkui.recompose

object NoOpTripleConsumerO : Function3<Boolean, String, String, Unit> {
    /**
     * All three arguments are ignored; calling it never changes any state.
     */
    override fun invoke(p1: Boolean, p2: String, p3: String) {
    }
}
