package networkui.recompose

import Ra.A_2

/** No-op consumer for an item. */
object NoOpConsumerS : Function1<A_2<*, *, *>, Unit> {
    /**
     * Calling this with any item leaves all state unchanged and returns immediately.
     */
    override fun invoke(item: A_2<*, *, *>) {
    }
}
