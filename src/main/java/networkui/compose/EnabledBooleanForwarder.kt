/*
 * Passes each boolean to the callback only when state.networkType isn't 2 and state.isIsolated is
 * true, reading both at every call; otherwise it drops the value.
 */
package networkui.compose

import app.qos2.AddNetworkState

internal class EnabledBooleanForwarder(
    private val state: AddNetworkState,
    private val callback: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    public override fun invoke(value: Boolean) {
        if (state.networkType != 2 && state.isIsolated) {
            callback(value)
        }
    }
}
