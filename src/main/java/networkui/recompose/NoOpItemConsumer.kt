/*
 * Accepts a DeviceNetwork and ignores it, returning Unit with no effect.
 */
package networkui.recompose

import priorities.model.DeviceNetwork

internal object NoOpItemConsumer : (DeviceNetwork) -> Unit {
    override fun invoke(it: DeviceNetwork) = Unit
}
