/*
 * Builds the device list for adding priority devices: getCombinedDevices puts the selected
 * devices, marked as added, ahead of the current ones. The sorting and filtering methods rebuild
 * that merged list from the response on every call. Sorting uses nested comparators, where a
 * wrapper applies an inner comparator first and breaks ties by name or by type, with type 0 placed
 * last.
 */
package app.network.ui

import app.device.model.PriorityDeviceWithStatus
import priorities.model.DeviceNetwork
import priorities.model.DevicePriorityModel

data class DevicePriorityAddUiModel(
    var isSearchEnabled: Boolean = false,
    var devicePrioritiesListResponse: DevicePriorityModel? = null,
    var isBradavoDevice: Boolean = true
) {
    fun getCombinedDevices(): List<PriorityDeviceWithStatus> {
        val normalDevices = (devicePrioritiesListResponse?.currentDevices ?: emptyList())
            .map {
                PriorityDeviceWithStatus(
                    macAddr = it.macAddr,
                    name = it.name,
                    type = it.type,
                    isAdded = false,
                )
            }

        val addedDevices = (devicePrioritiesListResponse?.selectedDevices ?: emptyList())
            .map {
                PriorityDeviceWithStatus(
                    macAddr = it.macAddr,
                    name = it.name,
                    type = it.type,
                    isAdded = true,
                )
            }
        // Selected entries come first, so the unsorted and filtered lists show added devices
        // before the rest; a device in both lists appears twice.
        return addedDevices + normalDevices
    }

    /**
     * Orders by lowercase name, then by type with 0 last; e.g. names "b" and "A" give "A" then
     * "b", and two devices named "tv" with types 0 and 3 put type 3 first.
     */
    fun getSortedByNameAndPriority(): List<PriorityDeviceWithStatus> {
        return getCombinedDevices()
            .sortedWith(PriorityTieBreakComparator(
                CaseInsensitiveNameComparator()
            ))
            .map {
                PriorityDeviceWithStatus(
                    macAddr = it.macAddr,
                    name = it.name.toString(),
                    type = it.type,
                    isAdded = it.isAdded,
                )
            }
    }
    /**
     * Orders by type, with 0 treated as Int.MAX_VALUE, then by lowercase name; e.g. types 2, 0, 1
     * give 1, 2, 0.
     */
    fun getSortedByPriorityAndName(): List<PriorityDeviceWithStatus> {
        return getCombinedDevices()
            .sortedWith(NameTieBreakComparator(
                PriorityComparator()
            ))
            .map {
                PriorityDeviceWithStatus(
                    macAddr = it.macAddr,
                    name = it.name.toString(),
                    type = it.type,
                    isAdded = it.isAdded,
                )
            }
    }

    /**
     * Matches the given text against device names, not types, ignoring case; an empty string keeps
     * every device.
     */
    fun filterByType(type: String): List<PriorityDeviceWithStatus> {
        return getCombinedDevices().filter { it.name.toString().contains(type,true) }
    }

    class NameTieBreakComparator(
        private val comparator: Comparator<PriorityDeviceWithStatus>
    ) : Comparator<PriorityDeviceWithStatus> {
        override fun compare(item1: PriorityDeviceWithStatus, item2: PriorityDeviceWithStatus): Int {
            val primaryComparison = comparator.compare(item1, item2)
            if (primaryComparison != 0) {
                return primaryComparison
            }
            // compareValues puts a null name before any non-null one.
            return compareValues(item1.name?.lowercase(),item2.name?.lowercase())
        }
    }

    class PriorityTieBreakComparator(
        private val comparator: Comparator<PriorityDeviceWithStatus>
    ) : Comparator<PriorityDeviceWithStatus> {
        override fun compare(item1: PriorityDeviceWithStatus, item2: PriorityDeviceWithStatus): Int {
            val primaryComparison = comparator.compare(item1, item2)
            if (primaryComparison != 0) {
                return primaryComparison
            }
            // Type 0 maps to Int.MAX_VALUE, the same rule as PriorityComparator, so it follows
            // every other type.
            return compareValues(
                if (item1.type == 0) Int.MAX_VALUE else item1.type,
                if (item2.type == 0) Int.MAX_VALUE else item2.type
            )
        }
    }

    class CaseInsensitiveNameComparator: Comparator<PriorityDeviceWithStatus> {
        override fun compare(item1: PriorityDeviceWithStatus, item2: PriorityDeviceWithStatus): Int {
            return compareValues(item1.name?.lowercase(),item2.name?.lowercase())
        }
    }
    class PriorityComparator: Comparator<PriorityDeviceWithStatus> {
        override fun compare(item1: PriorityDeviceWithStatus, item2: PriorityDeviceWithStatus): Int {
            // A type of 0 sorts after all others
            return compareValues(if(item1.type == 0) Int.MAX_VALUE else item1.type,
                    if(item2.type == 0) Int.MAX_VALUE else item2.type)
        }
    }
    /**
     * Both getters read the raw response lists on each access and give an empty list when the
     * response or the list is null.
     */
    val deviceList: List<DeviceNetwork>
        get() = devicePrioritiesListResponse?.currentDevices ?: emptyList()
    val secondaryDeviceList: List<DeviceNetwork>
        get() = devicePrioritiesListResponse?.selectedDevices ?: emptyList()
}
