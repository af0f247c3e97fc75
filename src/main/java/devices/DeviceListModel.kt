package devices

import app.model2.ThingsListItemModel

/** The things of the assign-devices sheet: those already assigned to the person and the rest. */
data class DeviceListModel(
    val assignedDevices: List<ThingsListItemModel> = emptyList(),
    val unassignedDevices: List<ThingsListItemModel> = emptyList()
) {
    fun mergeDevices(assigned: List<ThingsListItemModel>, unassigned: List<ThingsListItemModel>) =
        assigned + unassigned

    // Filter 1 keeps the online things, 2 the offline ones; any other index keeps all.
    fun filterDevices(filterIndex: Int, devices: List<ThingsListItemModel>): List<ThingsListItemModel> =
        when (filterIndex) {
            1 -> devices.filter { it.isOnline }
            2 -> devices.filter { !it.isOnline }
            else -> devices
        }
}
