/*
 * Builds the add-person form from the dashboard kept in the application's runtime state and the
 * one station list it chooses to load. Every view-model flow goes through one collect helper that
 * drives the shared loading flag and error message. Station results update uiState, and a
 * successful add opens the people list and closes this page. The same dashboard check picks both
 * which stations load and how the form is submitted.
 */
package com.bradavo.peopleui.peopleactivities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.people.AddPeopleUiModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import lordezo.AddPersonUi
import parentcontrol.AddPersonViewModel
import people.model.PersonaStationListModelResponse
import people.model.StationListResponse
import resources.StringRes

/**
 * Answers com.bradavo.peopleui.ADD_PEOPLE_ACTIVITY (PeopleActivity's add button): a name, an
 * optional photo and the things to assign. The person is saved as a parent-control profile when
 * the dashboard has ExperienceIQ, otherwise as a persona; then the people list opens again.
 */
class AddPeopleActivity : BaseActivity() {
    private val viewModel: AddPersonViewModel by viewModels()
    /**
     * Holds the dashboard and whichever station response loaded. Each update replaces it with a
     * copy so Compose sees the change.
     */
    private val uiState = mutableStateOf(AddPeopleUiModel())
    private val loading = mutableStateOf(false)
    private val errorMessage = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val runtimeState = (application as IBradavoApplication).getRuntimeState()
        // as? yields null for a missing key or a value of another type, and the fallback is a
        // model built only from defaults.
        val dashboard = runtimeState.get("DASHBOARD") as? DashboardResponseModel ?: DashboardResponseModel()
        uiState.value = uiState.value.copy(dashboardResponse = dashboard)
        // Only one of the two station lists is requested; the other response is never set in
        // uiState.
        if (uiState.value.hasDashboardPersona()) viewModel.loadParentControlStations() else viewModel.loadPersonaStations()

        setContent { AddPeoplePage() }

        // The nullable cast accepts a null payload but throws if the data is of another type.
        collect(viewModel.getParentControlStations()) {
            uiState.value = uiState.value.copy(stationListModelResponse = it as StationListResponse?)
        }
        collect(viewModel.getPersonaStations()) {
            uiState.value = uiState.value.copy(personaStationListModelResponse = it as PersonaStationListModelResponse?)
        }
        collect(viewModel.getAddParentControlState()) { openPeople() }
        collect(viewModel.getAddPersonaState()) { openPeople() }
    }

    /**
     * A StateFlow gives each new collector its current value first, so a result already held when
     * the activity is recreated is handled again. loading is recomputed on every value, so
     * anything other than Loading hides the progress dialog.
     */
    private fun collect(flow: StateFlow<Result<*>>, onSuccess: (Any?) -> Unit) {
        lifecycleScope.launch {
            flow.collect {
                loading.value = it is Result.Loading
                when (it) {
                    is Result.Error -> errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    is Result.Success -> onSuccess(it.data)
                    else -> {}
                }
            }
        }
    }

    private fun openPeople() {
        startActivity(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY").setPackage(packageName))
        // Finished so that Back from the people list does not return to this form.
        finish()
    }

    @Composable
    fun AddPeoplePage() {
        // getPrimaryColor() must be a color string that parseColor accepts, or composing throws.
        val color = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        // Saving repeats the dashboard check made at load and passes it, its negation and an empty
        // list to submit.
        AddPersonUi(
            color = color,
            firstNameValidator = {
                viewModel.onFirstNameChanged(it)
                null
            },
            addPersonEditState = viewModel.getFormState(),
            onSaveClick = {
                val isDashboard = uiState.value.hasDashboardPersona()
                viewModel.submit(isDashboard, this, !isDashboard, mutableListOf())
            },
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onAddImage = {},
            people = uiState.value.buildItems(),
            onPeopleSelection = { selected, thing -> viewModel.toggleBlockedStation(selected, thing) },
            onAddPeopleInfoClick = {}
        )
        if (loading.value) ProgressDialog(color)
        if (errorMessage.value.isNotEmpty()) {
            GenericDialog(
                title = getDialogTitle().ifEmpty { stringResource(StringRes.defaultDialogTitle) },
                message = errorMessage.value,
                positiveButtonText = stringResource(StringRes.errorDialogButton),
                color = color,
                onPositiveClick = { errorMessage.value = "" },
                onNegativeClick = { errorMessage.value = "" }
            )
        }
    }
}
