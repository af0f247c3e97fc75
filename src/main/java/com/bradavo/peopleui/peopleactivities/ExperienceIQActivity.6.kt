/*
 * Holds screen state in Compose mutable states, which onStart refills on each start from a freshly
 * built date-and-time format and from the "FEATURES" and "DASHBOARD" entries of the application's
 * runtime cache. hasNoMatchingContacts then matches the station list in the assignment form state
 * against the assignment view model's device list.
 */
package com.bradavo.peopleui.peopleactivities
import androidx.compose.runtime.mutableStateOf
import app.assign.AssignDeviceUiModel
import com.bradavo.calixapp.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import core.ICalixApplication
import model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import devices.DeviceModel
import app.people.RestrictionUiModel
import app.people.TimeLimitUiModel

class ExperienceIQActivity : BaseActivity() {

    /**
     * Lazy, so the cast to ICalixApplication runs only on first access, and fails if the
     * application does not implement it.
     */
    private val runtimeState: CacheStore by lazy { (application as ICalixApplication).getRuntimeState() }

    private var deviceListState = mutableStateOf(false)

    private var dateFormatState = mutableStateOf(TimeLimitUiModel())

    private var featuresState = mutableStateOf(RestrictionUiModel())

    private var assignmentFormState = mutableStateOf(AssignDeviceUiModel())

    private var imageMode: ImageMode = ImageMode.EMPTY

    override fun onStart() {
        // Reload the time format and take the features and dashboard data from the runtime state
        dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()

        dateFormatState.value = dateFormatState.value.copy(dateAndTimeFormat = dateAndTimeFormat)

        // A missing or differently typed cache entry falls back to a fresh default model instead
        // of failing the cast.
        featuresState.value = featuresState.value.copy(
            featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel)
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            else
                DashboardAvailabilityModel(),
        )

        assignmentFormState.value = assignmentFormState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel)
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            else
                DashboardResponseModel(),
        )

        // The search text is cleared only while deviceListState is false, but refresh runs either
        // way.
        if (!deviceListState.value) {
            sessionService2.setSearchText("")
        }
        sessionService2.refresh()

        super.onStart()
    }

    //to get the blocked stations
    fun hasNoMatchingContacts(): Boolean {
        // Reset on each call so matches do not pile up across calls.
        blockedStations = emptyList<DeviceModel>().toMutableList()
        //take the first device matching each station and keep it when the station is enabled
        for (devicePermissions in assignmentFormState.value.personaStationList?.stations.orEmpty()) {
            for (model in assignmentViewModel.getDeviceList()) {
                if (model.getDeviceId().equals(devicePermissions.deviceId, ignoreCase = true)) {
                    // A null enable counts as disabled, and break keeps only the first device
                    // whose id matches, ignoring case.
                    if (devicePermissions.enable == true)
                        blockedStations.add(model)
                    break
                }
            }
        }

        // Stations A (enabled) and B (disabled), both matched, give [A] and so false. A null or
        // empty station list gives true.
        return (blockedStations.size == 0)

    }

    fun getImageMode(): ImageMode {
        return imageMode
    }

    enum class ImageMode {
        AVATAR,
        PHOTO,
        EMPTY
    }
}
