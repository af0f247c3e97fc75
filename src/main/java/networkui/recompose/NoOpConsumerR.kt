package networkui.recompose

import Ra.A_2

/** No-op consumer for an item. */
object NoOpConsumerR : Function1<A_2<*, *, *>, Unit> {
    /**
     * Stateless singleton; the item argument is ignored and nothing is returned.
     */
    override fun invoke(item: A_2<*, *, *>) {
    }
}
