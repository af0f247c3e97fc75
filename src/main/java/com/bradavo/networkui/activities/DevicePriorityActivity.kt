/*
 * Shows a screen for editing the device priority schedule, built in Compose from view model state:
 * the permanent switch, a duration and the selected devices. The activity collects three result
 * streams from the view model (edit, update and remove). Each stream sets the loading flag, the
 * dialog flag and the message text, and the page recomposes from those. A single GenericDialog is
 * reused for errors, success notices and the remove prompt. The callbacks its buttons run are
 * stored in fields and cleared after each click.
 */
package com.bradavo.networkui.activities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.networkui.R
import common.R as CommonR
import core.R as CoreR
import networkui.compose.DevicePriorityUi
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.network.error.Result
import people.MinuteStepTimePickerDialog
import app.qos2.DeviceViewModel2

class DevicePriorityActivity : BaseActivity() {
    private val viewModel: DeviceViewModel2 by viewModels()
    /**
     * Bound in onCreate from the application, so it must not be read before super.onCreate and the
     * assignment have run.
     */
    private lateinit var runtimeState: CacheStore
    private var showDialog = mutableStateOf(false)
    private var loadingDialog = mutableStateOf(false)
    private var errorText = mutableStateOf("")
    private var captionText = mutableStateOf("")
    private var fixText = mutableStateOf("")
    private lateinit var mTimePicker: MinuteStepTimePickerDialog
    /**
     * Set just before the dialog is shown, and reset to a no-op after either dialog button is
     * pressed, so an action fires at most once.
     */
    private var positiveAction: () -> Unit = {}
    private var negativeAction: () -> Unit = {}


    @Composable
    fun DevicePriorityPage() {

        // Replaces the field with a state remembered by this composition; the collectors in
        // onCreate write through the field, so they reach the same state this page reads.
        showDialog = remember { mutableStateOf(false) }
        // The string from getAppName is parsed as a color, and parseColor throws if it is not a
        // valid color string.
        val brandColor = Color(android.graphics.Color.parseColor(getAppName()))

        val isCheckedState = viewModel.scheduleState.value?.isPermanent ?: false
        val durationState = "${viewModel.duration.hours} ${getString(R.string.hours)} "+
                "${viewModel.duration.minutes} ${getString(R.string.minutes)}"
        val currentDevicesState = viewModel.scheduleState.value?.selectedDevices ?: emptyList()

        DevicePriorityUi(
            color = brandColor,
            isSelected = isCheckedState,
            duration = durationState,
            deviceList = currentDevicesState,
            onAddPeopleClick = {
                        if((viewModel.scheduleState.value?.currentDevices?.isNotEmpty()) == true) {
                            val intent = Intent("com.bradavo.networksui.ADD_DEVICE_PRIORITIES")
                            intent.`package` = packageName
                            // Both parts are strings, so this concatenates them: hours "02" and
                            // minutes "30" give "0230".
                            val durationValue = viewModel.duration.hours + viewModel.duration.minutes
                            intent.putExtra("DEVICE_PRIORITY_DURATION",durationValue)
                            intent.putExtra("DEVICE_PRIORITY_IS_PERMANENT",viewModel.scheduleState.value?.isPermanent)
                            startActivity(intent)
                        }
                        else{
                            // Setting the flag and the text in the same callback lets the dialog
                            // appear with the message on the next recomposition.
                            showDialog.value = true
                            errorText.value = getString(R.string.edit_devices_error)
                        }
            },
            onChange = { newSwitchState ->
                viewModel.scheduleState.value = viewModel.scheduleState.value?.copy(isPermanent = newSwitchState)
                if (newSwitchState){
                    // Turning the switch on resets the in-memory duration to 02:30 without calling
                    // updateDuration.
                    viewModel.duration.hours = "02"
                    viewModel.duration.minutes = "30"
                }
            },
            onClose = { onBackPressedDispatcher.onBackPressed() },
            onDismiss = {
                           if ((viewModel.scheduleState.value?.selectedDevices?.isNotEmpty()) == true) {
                               // The result comes back through observeUpdateState in onCreate,
                               // which shows the success or error dialog.
                               viewModel.updateDevice()
                           } else {
                               showDialog.value = true
                               val setError = getString(R.string.save_devices_error)
                               errorText.value =  setError
                           }
            },
            onOptionClick = {
                                val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                                    // The duration is kept as an "HHmm" string
                                    try {
                                        // Pads each part to two digits, so 2 hours and 5 minutes
                                        // become "0205".
                                        val hour = if (selectedHour < 10) "0$selectedHour" else selectedHour.toString()
                                        val minute = if (selectedMinute < 10) "0$selectedMinute" else selectedMinute.toString()
                                        viewModel.updateDuration(hour + minute)
                                    }catch (e: Exception){
                                        ((application) as IBradavoApplication).logger.log("Catch Exception", selectedMinute.toString())
                                    }
                                }
                                showTimePickerDialog(viewModel.duration.hours, viewModel.duration.minutes, timeSetListener)
                                },
            onItemSelected = { device ->
                showDialog.value = true
                errorText.value = "${getString(R.string.remove_device_prompt)} \"${device.name}\"?"
                fixText.value = getString(R.string.remove_button)
                captionText.value = getString(R.string.cancel)
                positiveAction = { viewModel.removeDevice(device.macAddr?:"") }
            }
        )
        if (showDialog.value) {
            // With fixText empty the positive button reads OK. With captionText empty no cancel
            // label is given, which is the case for plain notices.
            GenericDialog(
                title = brandName.ifEmpty { stringResource(R.string.default_dialog_title) },
                message = errorText.value,
                positiveButtonText = fixText.value.ifEmpty { stringResource(R.string.ok) },
                negativeButtonText = captionText.value,
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    positiveAction.invoke()
                    positiveAction = {}
                    negativeAction = {}
                    showDialog.value = false
                    captionText.value =""
                    fixText.value =""
                },
                onNegativeClick = {
                    negativeAction.invoke()
                    positiveAction = {}
                    negativeAction = {}
                    showDialog.value = false
                    captionText.value =""
                    fixText.value =""
                }
            )
        }
        // A progress dialog is shown when loadingDialog is set, or when any featureFlags entry is
        // true. If neither holds, no progress dialog is shown.
        if (!loadingDialog.value) {
            // Still show progress while any tracked request is loading
            val filteredLoadingMap = viewModel.featureFlags.filter { it.value }
            if (filteredLoadingMap.isNotEmpty()) {
                ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
            }
        }else{
            ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
        }


    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared CacheStore carries the IS_DEVICE_SAVED flag read in onStart.
        runtimeState = ((application) as IBradavoApplication).runtimeState
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(
                    R.color.status_bar), resources.getColor(R.color.status_bar)
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar), resources.getColor(R.color.navigation_bar))
        )
        // Requests dark status bar icons so they stay visible on the light bar color.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background,
                content = { DevicePriorityPage() }
            )
        }
        lifecycleScope.launch {
            // Runs for as long as the lifecycleScope is alive and loads the schedule shown on the
            // page.
            viewModel.observeEditState().collect { result ->
                when (result) {
                    is Result.Loading -> loadingDialog.value = true
                    is Result.Success -> {
                        loadingDialog.value = false
                        // The duration is applied before scheduleState is replaced.
                        val durationString = result.data.duration
                        // A null or short duration falls back to "0230": null counts as length 0,
                        // and "930" (length 3) is also replaced.
                        if ((if(durationString?.length == null) 0 else durationString.length) < 4) {
                            viewModel.updateDuration("0230")
                        }else {
                            viewModel.updateDuration(result.data.duration ?: "")
                        }
                        // Assigned after updateDuration so that the page recomposes with the
                        // matching duration.
                        viewModel.scheduleState.value = result.data
                    }

                    is Result.Error -> {
                        loadingDialog.value = false
                        showDialog.value = true
                        // mapGenericError turns the error type and description into the message
                        // shown in the dialog.
                        errorText.value = mapGenericError(result.errorType, result.errorDesc)
                    }
                    else -> {
                        loadingDialog.value = false
                        // Any other result clears both the loading flag and the dialog.
                        showDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.observeUpdateState().collect { result ->
                when (result) {
                    is Result.Loading -> loadingDialog.value = true
                    is Result.Success ->{
                        loadingDialog.value = false
                        showDialog.value = true
                        val toastText =  getString(R.string.priority_update_success)
                        errorText.value = toastText
                        // After a successful save, OK on the success dialog leaves the screen
                        // through the back dispatcher.
                        positiveAction = { onBackPressedDispatcher.onBackPressed() }
                    }
                    is Result.Error -> {
                        loadingDialog.value = false
                        showDialog.value = true
                        errorText.value = mapGenericError(result.errorType, result.errorDesc)
                    }
                    else -> {
                        loadingDialog.value = false
                        showDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.observeRemoveState().collect { result ->
                when (result) {
                    is Result.Loading -> loadingDialog.value = true
                    is Result.Success ->{
                        loadingDialog.value = false
                        showDialog.value = true
                        val toastText =  getString(R.string.device_remove_success)
                        errorText.value = toastText
                        // Calls editDevice again, the same call onCreate and onStart make to load
                        // the schedule, so the list is loaded afresh after a removal.
                        viewModel.editDevice()
                    }
                    is Result.Error -> {
                        loadingDialog.value = false
                        showDialog.value = true
                        errorText.value = mapGenericError(result.errorType, result.errorDesc)
                    }
                    else -> {
                        loadingDialog.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        // Called after all three collectors are launched, so the first edit results are received.
        viewModel.editDevice()

    }

    override fun onStart() {
        // The flag is checked on every start. It is cleared whether or not the reload ran, so an
        // offline start shows the no-internet dialog once and does not retry.
        if(runtimeState.getBoolean("IS_DEVICE_SAVED")) {
            if (isNetworkAvailable()) {
                viewModel.editDevice()
            } else {
                showDialog.value = true
                errorText.value = getString(CoreR.string.no_internet)
            }
            runtimeState.putBoolean("IS_DEVICE_SAVED", false)
        }
        super.onStart()
    }

    private  fun showTimePickerDialog(hourOfDayString: String, minuteString: String,timeSetListener: TimePickerDialog.OnTimeSetListener) {
        val is24HourFormat = true
        // toInt throws NumberFormatException if the stored hours or minutes are not numeric.
        var hourOfDay = hourOfDayString.toInt()
        var minute = minuteString.toInt()
        // An hour value of 24 is shown as 0 on the 24-hour picker.
        if(hourOfDay == 24){
            hourOfDay = 0
        }

        // A zero duration is not offered; "00" and "00" open the picker at 01:00.
        if(hourOfDay == 0 && minute == 0){
            hourOfDay = 1
            minute = 0
        }
        mTimePicker = MinuteStepTimePickerDialog(
            this, R.style.time_picker_theme,
            timeSetListener, hourOfDay, minute, is24HourFormat, 1)
        val setString = getString(CommonR.string.time_picker_set)
        // The picker object itself is passed as the click listener for both buttons.
        mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE,setString,mTimePicker)
        val canString = getString(R.string.time_picker_cancel)
        mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE,canString,mTimePicker)
        // Sets the earliest time the picker allows to 00:01, matching the rule above that a zero
        // duration is not used.
        mTimePicker.setMinTime(0, 1)
        mTimePicker.show()
    }




}
