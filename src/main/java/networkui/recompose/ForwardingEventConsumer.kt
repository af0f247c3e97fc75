package networkui.recompose

import tabbar.TabModel

/**
 * General-purpose forwarder that passes a value to a given function.
 */
class ForwardingEventConsumer(
    private val consumer: (TabModel) -> Unit
) : Function1<TabModel, Unit> {
    override fun invoke(tabModel: TabModel) {
        // Passes the tab model through unchanged; consumer exceptions reach the caller.
        consumer(tabModel)
    }
}
