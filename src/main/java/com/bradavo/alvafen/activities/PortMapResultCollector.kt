/*
 * Maps each Result onto activity state. A Success replaces the intrusion state's skipDevices map,
 * Error shows the dialog with a mapped message, and Loading sets the show-all-features flag to
 * true.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class PortMapResultCollector(
    private val activity: NetworkSecurityActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.getShowAllFeatures().value = false
                // The cast is unchecked. At runtime only the Map type is checked, because the key
                // and set element types are erased, so a map with wrong element types fails later,
                // where its entries are read.
                activity.getIntrusionState().value = activity.getIntrusionState().value.copy(
                    skipDevices = value.data as Map<String, HashSet<Int>>
                )
            }
            is Result.Error -> {
                activity.getShowAllFeatures().value = false
                activity.getShowErrorDialog().value = true
                activity.getUserInput().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.getShowAllFeatures().value = true
            }
            else -> {
                activity.getShowErrorDialog().value = false
            }
        }
    }
}
