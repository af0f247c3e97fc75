package networkui.recompose

/**
 * No-op consumer ignoring Boolean and String parameters.
 */
object NoOpPairConsumer : Function2<Boolean, String, Unit> {
    /**
     * Empty body: any Boolean and String passed in are simply dropped.
     */
    override fun invoke(value: Boolean, text: String) {
    }
}
