/*
 * Shows a child profile's restriction settings in a Compose page and keeps it in step with five
 * view-model result flows. onCreate copies the profile id and name from the launching intent into
 * the view model, sets the content and starts one collector per flow. Every collector writes the
 * same shared progress and error states, so whichever flow emits last decides whether the progress
 * or error dialog shows. Toggle callbacks go to view-model setters, and each toggle flow's success
 * calls setRestrictions again; onStart merges cached feature availability into the page model and
 * then starts the first load.
 */
package com.bradavo.peopleui.peopleactivities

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.people.RestrictionUiModel
import com.bradavo.baseui.activities.BaseActivity
import commonres.CommonStrings
import com.bradavo.calixapp.CacheStore
import core.ICalixApplication
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import people.model.RestrictionsModelResponse
import parentcontrol.ExperienceViewModel
import lordezo.RestrictionUi
import resources.StringRes
import app.resources.ThemeColors
import androidx.compose.ui.semantics.testTagsAsResourceId

class RestrictionsActivity : BaseActivity() {
    /**
     * Assigned in onCreate and read in onStart; the activity lifecycle runs onCreate first, so the
     * lateinit is set by then.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Shared by every collector below; the error dialog shows while this is true.
     */
    private var showErrorState = mutableStateOf(false)
    private var progressState = mutableStateOf(false)
    /**
     * Only written together with showErrorState set to true, so an empty message does not show on
     * its own.
     */
    private var errorMessageState = mutableStateOf("")
    private var openContentFilter: () -> Unit = {}
    private var openIndividualFilter: () -> Unit = {}
    private val viewModel: ExperienceViewModel by viewModels()
    /**
     * Holds both the restrictions response and the feature availability; each writer uses copy so
     * it keeps the other part.
     */
    private var dashboardState = mutableStateOf(RestrictionUiModel())

    @Composable
    fun PeopleRestrictionPage() {
        // The collectors in onCreate and onStart read these fields on every write, so keeping the
        // fields' own instances lets writes made before the first composition reach this page.
        showErrorState = remember {
            showErrorState
        }

        progressState = remember {
            progressState
        }

        // Each action click starts an activity through an implicit intent that setPackage limits
        // to this app's package. Only the content-restriction screen also receives the child's
        // name.
        RestrictionUi(onBackClick = { onBackPressedDispatcher.onBackPressed() },
            restrictionUiModel = dashboardState.value,
            onFirstActionClick = {
                startActivity(Intent("com.bradavo.peopleui.CONTENT_RESTRICTION_ACTIVITY").setPackage(packageName)
                    .putExtra("PROFILE_ID", viewModel.childId)
                    .putExtra("NAME", viewModel.childName))
            },
            onSecondActionClick = {
                startActivity(Intent("com.bradavo.peopleui.APPLICATION_ACTIVITY").setPackage(packageName)
                    .putExtra("PROFILE_ID", viewModel.childId))
            },
            onThirdActionClick = {

                startActivity(Intent("com.bradavo.peopleui.WEBSITE_ACTIVITY").setPackage(packageName)
                    .putExtra("PROFILE_ID", viewModel.childId))

            },
            peopleName = viewModel.childName,
            onSafeSearchChange = { state ->
                viewModel.setSafeSearch(state)
            },
            onDnsOverHttpsChange = { state ->
                viewModel.setDnsOverHttps(state)
            },
            onYoutubeChange = { state ->
               viewModel.setYoutubeRestriction(state)
            },
            onIcloudRelayChange = { state ->
              viewModel.setIcloudRelay(state)
            },
            onRestrictionsInfoClick = {
                if (viewModel.childId.isEmpty()) {
                    // The insights event gets its label from whether a profile id was supplied; a
                    // missing PROFILE_ID extra was stored as "" and so takes this branch.
                    trackPendoEvent(
                        getString(StringRes.insightsEvent),
                        getString(StringRes.insightsWithoutProfile)
                    )
                } else {
                    trackPendoEvent(
                        getString(StringRes.insightsEvent),
                        getString(StringRes.insightsWithProfile))
                }

            }
        )


        // The title falls back to the default dialog title when getBrandName returns an empty
        // string. Both buttons only hide the dialog. The message stays as it was until the next
        // error replaces it.
        if (showErrorState.value) GenericDialog(title = getBrandName().ifEmpty { stringResource(StringRes.defaultDialogTitle) },
            errorMessageState.value,
            positiveButtonText = stringResource(StringRes.dialogPositiveButton),
            color = Color(android.graphics.Color.parseColor(getAppName())),
            onPositiveClick = { showErrorState.value = false },
            onNegativeClick = { showErrorState.value = false })
        // Shown while progressState is true, so a Loading from any of the five flows brings it up.
        // It stays up until some flow emits a non-loading result.
        if (progressState.value)
            ProgressDialog(
                Color(android.graphics.Color.parseColor(getAppName())))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs the application object to implement ICalixApplication, or this cast throws.
        val iBradavoApplication = application as ICalixApplication
        runtimeState = iBradavoApplication.getRuntimeState()
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ThemeColors.lightBar), resources.getColor(ThemeColors.lightBar)
            ), navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ThemeColors.darkBar), resources.getColor(ThemeColors.darkBar)
            )
        )
        // Sets the status bar to light appearance, which draws its icons dark, after the
        // edge-to-edge setup.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        // A missing extra becomes an empty string rather than null, so later reads of childId and
        // childName never see null.
        viewModel.childId = intent.getStringExtra("PROFILE_ID") ?: ""
        viewModel.childName = intent.getStringExtra("NAME") ?: ""
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as resource ids, so view-based UI test tools
                        // can find the nodes.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                PeopleRestrictionPage()
            }
        }
        // Each collector runs in the activity's lifecycleScope, so it ends when the activity is
        // destroyed. Because onCreate launches them, each activity instance gets one set.
        lifecycleScope.launch {
            viewModel.restrictionsFlow.collect { state ->
                when (state) {
                    is Result.Loading -> progressState.value = true
                    is Result.Error -> {
                        progressState.value = false
                        showErrorState.value = true
                        // Turns the error type and description into the text the dialog shows.
                        errorMessageState.value = mapGenericError(state.errorType,state.errorDesc)
                    }
                    is Result.Success -> {
                        // Only the restrictions part of the page model is replaced. A null payload
                        // passes the nullable cast and clears that part.
                        dashboardState.value =
                            dashboardState.value.copy(restrictionsModelResponse = state.data as RestrictionsModelResponse?)
                        progressState.value = false
                    }
                    else -> {
                        // Any other result clears both the progress and error states, including an
                        // error that a different flow raised.
                        progressState.value = false
                        showErrorState.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // This and the next three collectors share one pattern. Success hides progress and
            // calls setRestrictions again, the same call onStart uses to fill the page.
            viewModel.safeSearchFlow.collect { state ->
                when (state) {
                    is Result.Loading -> progressState.value = true
                    is Result.Error -> {
                        progressState.value = false
                        showErrorState.value = true
                        errorMessageState.value = mapGenericError(state.errorType,state.errorDesc)
                    }
                    is Result.Success -> {
                        progressState.value = false
                        viewModel.setRestrictions()
                    }

                    else -> {
                        progressState.value = false
                        showErrorState.value = false
                    }

                }
            }
        }

        lifecycleScope.launch {
            viewModel.youtubeFlow.collect { state ->
                when (state) {
                    is Result.Loading -> progressState.value = true
                    is Result.Error -> {
                        progressState.value = false
                        showErrorState.value = true
                        errorMessageState.value = mapGenericError(state.errorType,state.errorDesc)
                    }
                    is Result.Success -> {
                        progressState.value = false
                        viewModel.setRestrictions()
                    }
                    else -> {
                        progressState.value = false
                        showErrorState.value = false
                    }

                }
            }
        }
        lifecycleScope.launch {
            viewModel.icloudRelayFlow.collect { state ->
                when (state) {
                    is Result.Loading -> progressState.value = true
                    is Result.Error -> {
                        progressState.value = false
                        showErrorState.value = true
                        errorMessageState.value = mapGenericError(state.errorType,state.errorDesc)
                    }
                    is Result.Success -> {
                        progressState.value = false
                        viewModel.setRestrictions()
                    }
                    else -> {
                        progressState.value = false
                        showErrorState.value = false
                    }

                }
            }
        }
        lifecycleScope.launch {
            viewModel.dnsOverHttpsFlow.collect { state ->
                when (state) {
                    is Result.Loading -> progressState.value = true
                    is Result.Error -> {
                        progressState.value = false
                        showErrorState.value = true
                        errorMessageState.value = mapGenericError(state.errorType,state.errorDesc)
                    }
                    is Result.Success -> {
                        progressState.value = false
                        viewModel.setRestrictions()
                    }
                    else -> {
                        progressState.value = false
                        showErrorState.value = false
                    }

                }
            }
        }


    }

    /**
     * Runs on each start, so returning to this screen refreshes both the cached features and the
     * restrictions.
     */
    override fun onStart() {

        // Feature availability comes from the runtime state, with defaults when it is missing
        dashboardState.value = dashboardState.value.copy(
            featuresResponse =
            if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                "FEATURES"
            ) as DashboardAvailabilityModel else
                DashboardAvailabilityModel()
        )
        // With no network, no request is made and the error dialog shows the no-network message
        // instead. Progress is left as it was.
        if (isNetworkAvailable()) {
            viewModel.setRestrictions()
        } else {
            showErrorState.value = true
            errorMessageState.value = getString(CommonStrings.noNetworkMessage)
        }
        // The base onStart runs after the refresh request has been issued.
        super.onStart()
    }
}
