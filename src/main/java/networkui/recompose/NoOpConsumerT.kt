package networkui.recompose

import Ra.A_2

/** No-op consumer with item-based signature. */
object NoOpConsumerT : Function1<A_2<*, *, *>, Unit> {
    /**
     * Discards the given item; each call is free of side effects.
     */
    override fun invoke(item: A_2<*, *, *>) {
    }
}
