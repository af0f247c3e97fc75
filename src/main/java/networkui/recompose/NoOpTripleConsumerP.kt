package networkui.recompose

object NoOpTripleConsumerP : Function3<Boolean, String, String, Unit> {
    /**
     * Empty body, so any combination of arguments produces no effect at all.
     */
    override fun invoke(p1: Boolean, p2: String, p3: String) {
    }
}
