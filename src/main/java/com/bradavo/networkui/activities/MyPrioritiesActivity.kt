/*
 * Shows the QoS overview page and keeps it fed from one QosViewModel2. onCreate gives the details
 * model its date formatter, sets the content, then launches four coroutines, each handed this
 * activity so it can write the state holders below. onStart asks for the summary. A successful
 * activate or deactivate triggers a fresh summary read.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.graphics.Color.parseColor
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.network.ui.MyPrioritiesUiModel
import app.qos2.QosViewModel2
import com.bradavo.baseui.activities.BaseActivity
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import networkui.compose.MyPrioritiesUi
import res.R

/**
 * My Priorities (QoS) overview: smart priorities on/off, the default order, scheduled priorities
 * and the prioritised devices. Opened by com.bradavo.networksui.MY_PRIORITIES.
 */
class MyPrioritiesActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and kept across
     * configuration changes.
     */
    val defaultPriorityModel: QosViewModel2 by viewModels()

    // The collectors write these holders; the page reads them.
    val showAllState = mutableStateOf(false)
    /**
     * True shows the error dialog. Either dialog button sets it back to false, while
     * errorMessageState keeps its last text.
     */
    val errorDialogState = mutableStateOf(false)
    val errorMessageState = mutableStateOf("")
    /**
     * Starts without a date formatter and is replaced in onCreate. The page derives the schedule
     * list, time range and flags from whatever value it holds.
     */
    val priorityDetailsState = mutableStateOf(MyPrioritiesUiModel())
    private val priorityCount = mutableIntStateOf(0)

    fun setPriorityCount(count: Int) {
        priorityCount.intValue = count
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // The priority screens have no actions; they are opened by class name.
    private fun priorityPage(name: String) = Intent().setClassName(this, "com.bradavo.networkui.activities.$name")

    @Composable
    fun MyPrioritiesPage() {
        // parseColor throws IllegalArgumentException when appName is not a color string such as
        // #RRGGBB, so the page cannot compose in that case.
        val color = Color(parseColor(appName))
        // The switch shows isLoading(). A toggle stores the new position with setLoading first,
        // then calls setQosActive with it.
        MyPrioritiesUi(
            color = color,
            isEnabled = true,
            // The summary collector stores isQoSOn through setLoading.
            passcodeEnabled = defaultPriorityModel.isLoading(),
            ciepCustomName = brandName,
            scheduledPrioritiesList = priorityDetailsState.value.getPriorityItems(this),
            deviceName = stringResource(R.string.device_priority_title),
            deviceDetailName = priorityDetailsState.value.getFormattedTimeRange(this),
            isTuYaOnline = priorityDetailsState.value.isActive,
            isAccoomState = priorityDetailsState.value.hasFullPriorityList,
            onPasscodeSwitchChange = {
                defaultPriorityModel.setLoading(it)
                defaultPriorityModel.setQosActive(it)
            },
            onSetupPasscode = { startActivity(priorityPage("DefaultPriorityActivity")) },
            onAddPriority = { startActivity(priorityPage("ScheduledPriorityActivity")) },
            onDeviceNameClick = { startActivity(priorityPage("DevicePriorityActivity")) },
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onEditSchedulePriorityClick = { _, _, id ->
                startActivity(priorityPage("ScheduledPriorityActivity").putExtra("PROFILE_ID", id))
            }
        )

        // The title falls back to the default dialog title when brandName is empty; both buttons
        // only close the dialog.
        if (errorDialogState.value) {
            GenericDialog(
                title = brandName.ifEmpty { stringResource(R.string.defaultDialogTitle) },
                message = errorMessageState.value,
                positiveButtonText = stringResource(R.string.dialogPrimaryAction),
                color = color,
                onPositiveClick = { errorDialogState.value = false },
                onNegativeClick = { errorDialogState.value = false }
            )
        }
        // The progress dialog stays up for as long as showAllState is left true.
        if (showAllState.value) {
            ProgressDialog(color = color)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent so the first composition already has the date formatter.
        priorityDetailsState.value = MyPrioritiesUiModel(dateAndTimeFormat = DateAndTimeFormat.Builder(this).build())
        setContent {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                MyPrioritiesPage()
            }
        }
        // lifecycleScope cancels these coroutines when the activity is destroyed, so no collector
        // outlives the page.
        lifecycleScope.launch { defaultPriorityModel.getSummaryFlow().collect(MyPrioritiesDataCollector(this@MyPrioritiesActivity)) }
        lifecycleScope.launch { MyPrioritiesDelayedCollectJob(this@MyPrioritiesActivity).collectNetworkState() }
        // The refresh collector leaves the loader up on success; the summary read then brings the page up to date.
        lifecycleScope.launch { defaultPriorityModel.getActivateFlow().onEach { if (it is Result.Success) defaultPriorityModel.fetchSummary() }.collect(MyPrioritiesRefreshCollector(this@MyPrioritiesActivity)) }
        // onEach runs before the collector sees the value, so on a success the summary fetch is
        // requested before the refresh collector handles it. Deactivation mirrors activation.
        lifecycleScope.launch { defaultPriorityModel.getDeactivateFlow().onEach { if (it is Result.Success) defaultPriorityModel.fetchSummary() }.collect(MyPrioritiesRefreshCollector(this@MyPrioritiesActivity)) }
    }

    /**
     * The summary is read on every start, so a change made on a priority screen shows on return.
     */
    override fun onStart() {
        super.onStart()
        // This also runs right after onCreate on the first open, so it is the page's first summary
        // read, issued after the collectors were launched.
        defaultPriorityModel.fetchSummary()
    }
}
