/*
 * Passes each boolean to the callback only when state.networkType isn't 2, reading it at every
 * call; otherwise it drops the value.
 */
package networkui.compose

import app.qos2.AddNetworkState

internal class NotDisabledBooleanForwarder(
    private val state: AddNetworkState,
    private val callback: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    public override fun invoke(value: Boolean) {
        if (state.networkType != 2) {
            callback(value)
        }
    }
}
