package com.bradavo.peopleui.peopleactivities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import app.assign.AssignDeviceUiModel
import auth.ParentControlViewModel
import app.auth.StationViewModel
import baseui.R as BaseR
import com.bradavo.baseui.activities.BaseActivity
import datetime.DateAndTimeFormat
import image.io.ImageFiles
import kotlinx.coroutines.CoroutineScope
import people.MinuteStepTimePickerDialog
import peopleui.R
import settings.AppSettings
import tabbar.TabModel
import app.people.AddTimeRangeUiModel
import app.people.ApplicationUiModel
import uimodel.BedtimeUiModel
import app.people.ContentRestrictionUiModel
import app.people.PeopleListUiModel
import app.people.RestrictionUiModel
import app.people.TimeLimitUiModel
import app.people.WebsiteUiModel
import viewmodel.ApplicationViewModel
import parentcontrol.BedtimeViewModel
import viewmodel.ContentRestrictionViewModel
import viewmodel.PeopleListViewModel
import viewmodel.RestrictionViewModel
import viewmodel.TimeLimitViewModel
import viewmodel.WebsiteViewModel
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
class ExperienceIQActivity : BaseActivity() {

    private val deviceRepository: ParentControlViewModel by viewModels()
    private val assignmentRepository: StationViewModel by viewModels()

    /**
     * A null URI means nothing was picked; only the picker flag is cleared and no image is saved.
     */
    private val registration = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { saveSelectedImage(it, null, null) } ?: run { isPhotoPickerOpen.value = false }
    }


    private fun assignUri(state: MutableState<Uri?>, uri: Uri?) {
        state.value = uri
    }

    /**
     * Only one source is saved, in the order URI path, then bitmap, then avatar resource. If every
     * argument is null it returns before touching any state.
     */
    private fun saveSelectedImage(uri: Uri?, bitmap: Bitmap?, avatarRes: Int?) {
        if (uri == null && bitmap == null && avatarRes == null) return
        var saved: File? = null
        val uriPath = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) } ?: null
        // A resource with no drawable yields a null bitmap, so the avatar branch is skipped.
        val avatarBitmap = avatarRes?.let { res ->
            val drawable = ContextCompat.getDrawable(applicationContext, res)
            drawable?.let { ImageFiles.drawableToBitmap(it) }
        }
        when {
            uriPath != null -> {
                imageMode = ImageMode.PHOTO
                // uriPath is non-null only when uri is non-null, so the assertion holds in this
                // branch.
                saved = ImageFiles.uriToTempFile(uri!!, applicationContext)
            }
            bitmap != null -> {
                imageMode = ImageMode.PHOTO
                saved = ImageFiles.saveAsJpeg(bitmap, applicationContext)
            }
            avatarBitmap != null -> {
                imageMode = ImageMode.AVATAR
                saved = ImageFiles.saveAsPng(avatarBitmap, applicationContext)
            }
        }
        // The avatar file is set before the profile copy that records its absolute path. The
        // picker flag is cleared only when a file was actually saved, so a failed save leaves it
        // open.
        saved?.let {
            deviceRepository.setAvatarFile(it)
            deviceRepository.setProfile(
                deviceRepository.getProfile().copy(avatarPath = it.absolutePath)
            )
            isPhotoPickerOpen.value = false
        }
    }

    private fun toggleDateRange() {
        // Both branches pass the full station list and differ only in which setter receives it.
        if (assignmentFormState.value.isNotSmartTown()) {
            assignmentRepository.setStationSettings(assignmentRepository.getAllStations())
        } else {
            assignmentRepository.setStationListModel(assignmentRepository.getAllStations())
        }
    }

    /**
     * This compares against the same localized strings that getTimeErrorMessage returns, ignoring
     * case.
     */
    private fun isKnownTimeError(message: String): Boolean {
        return message.equals(getString(R.string.time_error_duplicate), ignoreCase = true) ||
            message.equals(getString(R.string.time_error_max), ignoreCase = true) ||
            message.equals(getString(R.string.time_error_invalid), ignoreCase = true)
    }

    /**
     * These are substring checks against the exact server wording, so any change to that text
     * falls through to the generic mapping.
     */
    private fun getTimeErrorMessage(code: Int, message: String): String {
        return when {
            message.contains("duplicated time requested") -> getString(R.string.time_error_duplicate)
            message.contains("Maximum time limit per day is 5. This request exceeds that limit") ->
                getString(R.string.time_error_max)
            message.contains("invalid time request") -> getString(R.string.time_error_invalid)
            else -> mapGenericError(code, message)
        }
    }

    private fun openTab(tab: TabModel) {
        if (tab.action.isNotEmpty()) {
            // An empty action opens nothing. setPackage limits resolution to activities in this
            // app's own package.
            startActivity(Intent(tab.action).setPackage(packageName))
        }
    }

    private fun launchImagePicker() {
        registration.launch("image/*")
    }

    /**
     * Unlike the time errors, these require an exact match ignoring case. Both persona messages
     * map to an empty string rather than a generic error.
     */
    private fun getProfileErrorMessage(code: Int, message: String): String {
        return when {
            message.equals("not communicating with router", ignoreCase = true) ->
                getString(R.string.router_not_communicating)
            message.equals("no persona found for user", ignoreCase = true) -> ""
            message.equals("persona not found", ignoreCase = true) -> ""
            else -> mapGenericError(code, message)
        }
    }

    private fun showTimePicker(
        currentTime: String,
        currentDate: String,
        onTimeSet: TimePickerDialog.OnTimeSetListener,
    ) {
        // currentTime is read as the hour and currentDate as the minute. Non-numeric text throws
        // NumberFormatException.
        var hour = currentTime.toInt()
        var minute = currentDate.toInt()
        // An hour of 24 becomes 0 so it fits the 0–23 range, e.g. "24","30" opens at 00:30 and
        // "24","00" at 01:00.
        if (hour == 24) hour = 0

        // A zero time opens the picker at one hour.
        if (hour == 0 && minute == 0) {
            hour = 1
            minute = 0
        }

        // Only the night bits of uiMode are compared, so other mode flags don't affect the theme
        // choice.
        val isDarkMode =
            (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val theme = if (isDarkMode) R.style.R_THEME_DARK else R.style.R_THEME_LIGHT
        timePicker =
            MinuteStepTimePickerDialog(this, theme, onTimeSet, hour, minute, true, 5)
        // The dialog itself handles both buttons, which replaces the default labels with localized
        // ones.
        timePicker.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(BaseR.string.ok),
            timePicker,
        )
        timePicker.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            this.getString(R.string.cancel),
            timePicker,
        )
        timePicker.setMinTime(0, 1)
        timePicker.show()
    }

    private fun getUrlErrorMessage(code: Int, message: String): String {
        return when {
            message.equals("url already existing", ignoreCase = true) ->
                getString(R.string.url_already_existing)
            else -> mapGenericError(code, message)
        }
    }

    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    private lateinit var coroutineScope: CoroutineScope
    private var cancelSheetState: SheetState? = null
    private var detailSheetState: SheetState? = null
    private var dateSheetState: SheetState? = null
    private var editSheetState: SheetState? = null
    private var cameraSheetState: SheetState? = null
    private var appSettings: AppSettings? = null
    private var filterSheetState: SheetState? = null
    private var deleteSheetState: SheetState? = null
    private var timeSheetState: SheetState? = null
    private lateinit var timePicker: MinuteStepTimePickerDialog
    private var urlState = false
    private var isExpanded = mutableStateOf(false)
    private var isEditing = mutableStateOf(false)
    private var errorText = mutableStateOf("")
    private var isDeleting = mutableStateOf(false)
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var urlFormValue = mutableStateOf("")
    private var errorVisible = mutableStateOf(false)
    private var isSuccess = mutableStateOf(false)
    private val peopleListViewModel: PeopleListViewModel by viewModels()
    private var peopleListState = mutableStateOf(PeopleListUiModel())
    private var selectedAppName = mutableStateOf("")
    private var selectedCount = mutableIntStateOf(0)
    private val contentRestrictionViewModel: ContentRestrictionViewModel by viewModels()
    private var contentRestrictionState = mutableStateOf(ContentRestrictionUiModel())
    private val applicationViewModel: ApplicationViewModel by viewModels()
    private var applicationState = mutableStateOf(ApplicationUiModel())
    private val timeLimitViewModel: TimeLimitViewModel by viewModels()
    private var timeLimitState = mutableStateOf(TimeLimitUiModel())
    private var isServiceToggled = mutableStateOf(false)
    private var isSaveRequested = mutableStateOf(false)
    private val websiteViewModel: WebsiteViewModel by viewModels()
    private var websiteState = mutableStateOf(WebsiteUiModel())
    private val bedtimeViewModel: BedtimeViewModel by viewModels()
    private var isFiltered = mutableStateOf(false)
    private var bedtimeState = mutableStateOf(BedtimeUiModel())
    private val restrictionViewModel: RestrictionViewModel by viewModels()
    private var isVisible = mutableStateOf(false)
    private var featuresState = mutableStateOf(false)
    private var featureEnabledState = mutableStateOf(false)
    private var isRequestPending = mutableStateOf(false)
    private var assignmentFormState = mutableStateOf(AssignDeviceUiModel())
    private var downloadTrigger = mutableStateOf(false)
    private var isPhotoPickerOpen = mutableStateOf(false)
    private var selectedIndex = mutableIntStateOf(-1)
    private var isDatePickerShown = mutableStateOf(false)
    private var filterState = mutableStateOf(false)
    private var deviceFilterOptions = mutableIntStateOf(0)
    private var dateState = mutableStateOf(false)
    private var onDialogDismiss: () -> Unit = {}
    private var restrictionState = mutableStateOf(RestrictionUiModel())
    private var pendingRequestId = -1
    private var startTime = "0000"
    private var endTime = "1200"
    private var timeRangeUI = AddTimeRangeUiModel()
    private var appListState = mutableStateOf("")

    /**
     * This stays EMPTY until a save succeeds. It becomes PHOTO for a URI or bitmap, and AVATAR for
     * a drawable resource.
     */
    private var imageMode = ImageMode.EMPTY

    enum class ImageMode {
        AVATAR,
        PHOTO,
        EMPTY,
    }

}
