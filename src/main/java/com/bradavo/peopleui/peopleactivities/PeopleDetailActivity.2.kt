/*
 * Reacts to results from several data flows behind a people detail screen and writes them into
 * shared state holders and repositories, hides a bottom sheet and tidies up once it is gone, and
 * exposes this activity's ViewModel store, factory and creation extras as function objects. Each
 * collector's emit passes every Result to a when block that sets getNameValidState() to true on
 * Loading and false on every other case; Error and unmatched results also set getLoadingState().
 * The success branches share getAppsState() and getDetailRepo(), and each writes the updated apps
 * state before reading it back. A successful delete asks the settings repo to fetch the profile
 * summary for the currently selected tab label.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.model2.ThingsListItemModel
import network.Result
import app.validation.UiText
import com.bradavo.baseui.activities.BaseActivity
import core.ICoreApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.EditPersonaModelResponse
import people.model.PeopleSummaryModelResponse
import people.model.PersonaSummaryModelResponse
import people.model.StationListResponse
import strings.StringResources

class PeopleDetailActivity : BaseActivity() {

    private inner class ProfileStateCollector : FlowCollector<Result<PeopleSummaryModelResponse?>> {
        override suspend fun emit(value: Result<PeopleSummaryModelResponse?>) {
            handleState(value)
        }

        /**
         * The parameter is nullable, and a null result matches no `is` case, so it falls to the
         * else branch and both flags are set to false.
         */
        private fun handleState(result: Result<PeopleSummaryModelResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    // The copy is assigned inside also before saveForm reads getAppsState().value,
                    // so the form is built from the state that already holds the new summary.
                    getAppsState().value.copy(
                        peopleSummary = result.data
                    ).also {
                        getAppsState().value = it
                        // If the summary or its avatarUrl is null, orEmpty passes an empty string
                        // to setSelectedType rather than null.
                        val selectedType: String = it.peopleSummary?.avatarUrl.orEmpty()
                        getSettingsRepo().setSelectedType(selectedType)
                        getDetailRepo().saveForm(
                            getDetailRepo().getState().copy(
                                editName = getAppsState().value.name,
                                nameInApi = getAppsState().value.name,
                                imageUrl = getAppsState().value.peopleId
                            )
                        )
                        getNameValidState().value = false
                        // The tab total is refreshed only while index 0 is selected; on other tabs
                        // the count held by getTabState() stays unchanged.
                        if (getSelectedIndex().value == 0) {
                            getTabState().update(getAppsState().value.totalCount)
                        }
                        // Cached data is still stored in full; the flag only adds a message
                        // through showError.
                        if (result.cached) {
                            showError(getString(StringResources.cached_data_message))
                        }
                    }
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    // The error type and description go through mapGenericError, and the result
                    // becomes the new value of getImageState().
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    private inner class ContactStateCollector : FlowCollector<Result<PersonaSummaryModelResponse?>> {
        override suspend fun emit(value: Result<PersonaSummaryModelResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<PersonaSummaryModelResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    // Same flow as the profile collector, but it stores personaSummary and fills
                    // the form from personaName and personaId, and it never touches the tab count.
                    getAppsState().value.copy(
                        personaSummary = result.data
                    ).also {
                        getAppsState().value = it
                        val selectedType: String = it.personaSummary?.avatarUrl.orEmpty()
                        getSettingsRepo().setSelectedType(selectedType)
                        getDetailRepo().saveForm(
                            getDetailRepo().getState().copy(
                                editName = getAppsState().value.personaName,
                                nameInApi = getAppsState().value.personaName,
                                imageUrl = getAppsState().value.personaId
                            )
                        )
                        getNameValidState().value = false
                        if (result.cached) {
                            showError(getString(StringResources.cached_data_message))
                        }
                    }
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    /**
     * Returns the activity's defaultViewModelProviderFactory each time it is invoked, so the
     * factory is read when a provider asks for it, not when this object is created.
     */
    inner class OwnerFactoryProvider : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory = defaultViewModelProviderFactory
    }

    private inner class DeleteStateCollector : FlowCollector<Result<Unit?>> {
        override suspend fun emit(value: Result<Unit?>) {
            handleState(value)
        }

        private fun handleState(result: Result<Unit?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    getNameValidState().value = false
                    // The label is found from the index selected at the moment of success, so the
                    // summary that is fetched matches whichever tab is current then.
                    val index = getSelectedIndex().value
                    val label = getLabelForIndex(index)
                    getSettingsRepo().fetchProfileSummary(label)
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    /**
     * Gives the activity's own viewModelStore, so ViewModels made through it share this activity's
     * lifecycle.
     */
    inner class OwnerStoreProvider : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = viewModelStore
    }

    /**
     * invokeOnCompletion runs the handler once the launched job ends, whether it finished, was
     * cancelled or failed; the Throwable is null only on normal completion.
     */
    private fun sheetExpandCoroutine(scope: CoroutineScope) {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion(SheetExpandFailureHandler())
    }

    private fun sheetCollapseCoroutine(scope: CoroutineScope) {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion(SheetCollapseCompletionHandler())
    }

    private inner class SheetExpandFailureHandler : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            // The handler ignores p1 and checks only whether the sheet is still visible, so the
            // reset runs after a cancelled hide too, as long as the sheet ended up hidden.
            if (!sheetState.isVisible) {
                onSheetDismissed()
                getDescriptionState().value = false
                // This calls the activity's onStart directly, from inside the completion handler,
                // after the description state is cleared.
                onStart()
                // Stores a copy of getTenantCode() whose first two constructor properties are set
                // to an empty string and an empty UiText.DynamicString.
                getThingRepo().keepInternalEmail(getThingRepo().getTenantCode().copy("", UiText.DynamicString("")))
            }
        }
    }

    private inner class SheetCollapseCompletionHandler : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            if (!sheetState.isVisible) {
                // Puts the form back to the current apps-state name and selectedId and clears
                // nameError before the selection is set to -1 and the edit sheet flag is turned
                // off.
                getDetailRepo().saveForm(
                    getDetailRepo().getState().copy(
                        editName = getAppsState().value.name,
                        nameError = UiText.DynamicString(""),
                        imageUrl = getAppsState().value.selectedId
                    )
                )
                getSelectedItemState().update(-1)
                getEditSheetVisibleState().value = false
                onSheetDismissed()
            }
        }
    }

    private inner class MemberListCollector : FlowCollector<Result<StationListResponse?>> {
        override suspend fun emit(value: Result<StationListResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<StationListResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    (result.data?.stations ?: emptyList())
                        .map { station ->
                            ThingsListItemModel(
                                deviceName = station.name.orEmpty(),
                                deviceIpAddress = station.ipAddress.orEmpty(),
                                deviceType = station.type ?: 0,
                                connected = station.isOnline ?: false,
                                showArrow = true
                            )
                        }.also {
                            getAppRepo().setItems(it)
                        }
                    // result.data is passed as it is, so a null response is stored as null.
                    getAppRepo().setPcStations(result.data)
                    //Setting Device filter
                    setDeviceFilter((application as ICoreApplication).getDeviceFilter())
                    getNameValidState().value = false
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    // Station errors are mapped with translateDeviceMessage, while the other
                    // collectors use mapGenericError.
                    getImageState().value =
                        translateDeviceMessage(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    // Falls back to the activity's default extras when no producer is given
    inner class OwnerExtrasProvider(
        private val extrasProducer: (() -> CreationExtras)?
    ) : () -> CreationExtras {
        /**
         * The producer is called again on every invocation and its result is not kept; only a null
         * producer falls back to the default extras.
         */
        override fun invoke(): CreationExtras =
            extrasProducer?.invoke() ?: defaultViewModelCreationExtras
    }

    private inner class MemberListRefreshCollector : FlowCollector<Result<EditPersonaModelResponse?>> {
        override suspend fun emit(value: Result<EditPersonaModelResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<EditPersonaModelResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    (result.data?.stations ?: emptyList())
                        .map { station ->
                            ThingsListItemModel(
                                deviceName = station.deviceId.orEmpty(),
                                deviceIpAddress = station.ipAddress.orEmpty(),
                                deviceType = station.type ?: 0,
                                connected = station.isOnline ?: false,
                                showArrow = true
                            )
                        }.also {
                            getAppRepo().setItems(it)
                        }
                    // Both this collector and MemberListCollector write through setItems, so
                    // whichever succeeds last decides the shown list.
                    getAppRepo().setPersonaStations(result.data)
                    getNameValidState().value = false
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    inner class OwnerFactoryProviderAlt : () -> ViewModelProvider.Factory {
        /**
         * Returns the same defaultViewModelProviderFactory as OwnerFactoryProvider, read fresh on
         * each call.
         */
        override fun invoke(): ViewModelProvider.Factory = defaultViewModelProviderFactory
    }

}
