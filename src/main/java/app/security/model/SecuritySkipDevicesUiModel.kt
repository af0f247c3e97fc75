package app.security.model

import model.Category
import model.DashboardListModel
import security.model.SkippedDevicesModel
import ui.basic.TriState

/**
 * State of the skip-devices page: the skip list by device type and the cached device categories.
 */
data class SecuritySkipDevicesUiModel(
    val skipDevices: Map<String, List<SkippedDevicesModel>>? = null,
    val dashListModel: DashboardListModel = DashboardListModel()
) {
    val skipDevicesMap: Map<String, List<SkippedDevicesModel>>?
        get() = skipDevices

    val dashListItems: List<Category>
        get() = dashListModel.categories

    /** Every device of the skip list, in the list's order. */
    val devices: List<SkippedDevicesModel>
        get() = skipDevices?.values?.flatten().orEmpty()

    /** The device categories, for the names of the skip list's type groups. */
    val deviceGroups: List<Category>
        get() = dashListItems

    val skipStates: TriState
        get() = checkedState

    /** Checked when every device is skipped, unchecked when none is, indeterminate otherwise. */
    val checkedState: TriState
        get() {
            val devices = skipDevices?.values?.flatten().orEmpty()
            return when {
                devices.isNotEmpty() && devices.all { it.skip } -> TriState.CHECKED
                devices.none { it.skip } -> TriState.UNCHECKED
                else -> TriState.INDETERMINATE
            }
        }
}
