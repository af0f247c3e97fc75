/*
 * TabModel consumer that ignores the tab it receives and does nothing.
 */
package networkui.recompose

import tabbar.TabModel

object NoOpConsumerL : Function1<TabModel, Unit> {
    override fun invoke(tabModel: TabModel) {
    }
}
