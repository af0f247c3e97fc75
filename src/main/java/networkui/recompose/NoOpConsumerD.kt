/*
 * Item consumer whose invoke ignores the A_2 argument and does nothing.
 */
package networkui.recompose

import Ra.A_2

object NoOpConsumerD : Function1<A_2<*, *, *>, Unit> {
    override fun invoke(item: A_2<*, *, *>) {
    }
}
