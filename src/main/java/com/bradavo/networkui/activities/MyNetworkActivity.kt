package com.bradavo.networkui.activities

import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import com.bradavo.baseui.activities.BaseActivity
import app.network.error.Result
import model2.SecondaryAddResponse
import model2.SecondaryNetworkTypeResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import resources.Strings
import app.network.ui.DeviceInformation
import app.network.ui.NetworkStatus
import app.qos2.AddNetworkState
import app.qos2.SecondaryNetworkViewModel

class MyNetworkActivity : BaseActivity() {
    private val viewModel: QoSMainViewModel by viewModels()
    private val listViewModel: QoSListViewModel by viewModels()
    private val connectionViewModel: QoSConnectionViewModel by viewModels()
    private val errorViewModel: QoSErrorViewModel by viewModels()
    private val secondaryNetViewModel: SecondaryNetworkViewModel by viewModels()
    private val userViewModel: UserListViewModel by viewModels()

    /**
     * Refers to NetworkRepository directly rather than creating an instance, so a state set
     * through it is seen by every other user of that object.
     */
    private val networkRepository = NetworkRepository

    /**
     * All collectors write these same holders, so whichever flow emits last decides what the
     * screen shows.
     */
    private val loadingState = mutableStateOf(false)
    private val advancedState = mutableStateOf(false)
    private val pendingState = mutableStateOf("")
    private val errorFlagState = mutableStateOf(false)
    private val refreshFlagState = mutableStateOf(false)
    private val dialogFlagState = mutableStateOf(false)
    private val statusState = mutableStateOf(NetworkStatus())
    private val deviceState = mutableStateOf(DeviceInformation())

    /**
     * Holds the activity so each emitted Result can update its state holders and trigger reloads.
     */
    private class ConnectionStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<Any>> {
        override suspend fun emit(value: Result<Any>) {
            handleConnectionState(value)
        }

        private fun handleConnectionState(state: Result<Any>) {
            // Any Result that is not Success, Error or Loading only clears the error flag, and
            // loadingState is not changed.
            when {
                state is Result.Success<*> -> {
                    activity.loadingState.value = false
                    // Both flags are cleared before the reloads, so the screen leaves its loading
                    // and refresh modes even if a reload fails later. On error, refreshFlagState
                    // is left as it was.
                    activity.refreshFlagState.value = false
                    activity.callRefreshBlock()
                    activity.callLoadDashboardState()
                    activity.callObserveDeviceState()
                }

                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.callResolveErrorMessage(state.errorType, state.errorDesc)
                }

                state is Result.Loading -> {
                    activity.loadingState.value = true
                }

                else -> activity.errorFlagState.value = false
            }
        }
    }

    private class ErrorStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<Any>> {
        override suspend fun emit(value: Result<Any>) {
            handleErrorState(value)
        }

        /**
         * Unlike the other collectors, an error here stores errorDesc unmapped and leaves
         * errorFlagState untouched, and Loading turns the spinner off instead of on.
         */
        private fun handleErrorState(state: Result<Any>) {
            when (state) {
                is Result.Success<*> -> {

                }

                is Result.Error -> {
                    activity.loadingState.value = false
                    activity.pendingState.value = state.errorDesc
                }

                is Result.Loading -> {
                    activity.loadingState.value = false
                }

                else -> activity.errorFlagState.value = false
            }
        }
    }

    private class ListStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<Any>> {
        override suspend fun emit(value: Result<Any>) {
            handleListState(value)
        }

        private fun handleListState(state: Result<Any>) {
            when {
                state is Result.Success<*> -> {
                    activity.loadingState.value = false
                    activity.advancedState.value = false
                    // This event always reports the default mode label, whatever was saved.
                    activity.trackPendoEventWithProperties(
                        activity.getString(Strings.networkSavedEvent),
                        mapOf(
                            activity.getString(
                                Strings.modePropertyKey
                            ) to activity.getString(Strings.defaultModeLabel)
                        ),
                    )
                    // Replaces the repository's add-network state with a fresh AddNetworkState
                    // before the reloads run.
                    activity.networkRepository.updateState(AddNetworkState())
                    activity.callRefreshBlock()
                    activity.callLoadDashboardState()
                    activity.callObserveDeviceState()
                }

                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.resolveErrorMessage(state.errorType, state.errorDesc)
                }

                state is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    private class NetworkStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<SecondaryNetworkTypeResponse>> {
        override suspend fun emit(value: Result<SecondaryNetworkTypeResponse>) {
            handleState(value)
        }

        private fun handleState(state: Result<SecondaryNetworkTypeResponse>) {
            when {
                state is Result.Success -> {
                    activity.loadingState.value = false
                    // copy replaces only secondaryTypeResponse, so the other NetworkStatus fields
                    // keep their values.
                    activity.statusState.value = activity.statusState.value.copy(
                        secondaryTypeResponse = state.data
                    )
                }
                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.mapGenericError(state.errorType, state.errorDesc)
                }
                state is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    private class DelayedStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<SecondaryAddResponse>> {
        override suspend fun emit(value: Result<SecondaryAddResponse>) {
            handleDelayedState(value)
        }

        private suspend fun handleDelayedState(state: Result<SecondaryAddResponse>) {
            when (state) {
                is Result.Success -> {
                    // Suspends for 2000 ms before the spinner is cleared and the reloads start.
                    // Because emit suspends, the upstream flow does not deliver its next value
                    // until this returns.
                    delay(2000)
                    activity.loadingState.value = false
                    activity.advancedState.value = false
                    // The mode label comes from the response's type. A null body falls back to
                    // type 0.
                    activity.trackPendoEventWithProperties(
                        activity.getString(Strings.networkSavedEvent),
                        mapOf(
                            activity.getString(
                                Strings.modePropertyKey
                            ) to activity.secondaryNetViewModel.getModeLabel(
                                activity,
                                state.data?.type ?: 0
                            )
                        ),
                    )
                    // States are loaded first, then the refresh block, dashboard and device state,
                    // the same tail the other success paths use.
                    activity.callLoadStates()
                    activity.callRefreshBlock()
                    activity.callLoadDashboardState()
                    activity.callObserveDeviceState()
                }

                is Result.Error -> {
                    // Only the message is set here. errorFlagState keeps its previous value.
                    activity.loadingState.value = false
                    activity.pendingState.value =
                        activity.callResolveErrorMessage(state.errorType, state.errorDesc)
                }

                is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    private class RefreshStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<Any>> {
        override suspend fun emit(value: Result<Any>) {
            handleRefreshState(value)
        }

        private suspend fun handleRefreshState(state: Result<Any>) {
            when (state) {
                is Result.Success<*> -> {
                    // Same 2000 ms hold as the add-network success path. Loading, refresh and
                    // dialog flags stay as they were until it ends.
                    delay(2000)
                    activity.loadingState.value = false
                    activity.refreshFlagState.value = false
                    activity.dialogFlagState.value = false
                    activity.trackPendoEventWithProperties(
                        activity.getString(Strings.networkRefreshedEvent),
                        mapOf(
                            activity.getString(Strings.modePropertyKey) to activity.secondaryNetViewModel
                                .getModeLabel(activity, activity.network.type)
                        ),
                    )
                    activity.callRefreshBlock()
                }

                is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.mapGenericError(state.errorType, state.errorDesc)
                }

                is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    private class UserStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<SecondaryNetworkTypeResponse>> {
        override suspend fun emit(value: Result<SecondaryNetworkTypeResponse>) {
            handleUserState(value)
        }

        private fun handleUserState(state: Result<SecondaryNetworkTypeResponse>) {
            when {
                state is Result.Success -> {
                    activity.loadingState.value = false
                    val networkData = state.data
                    // Only secondaryTypeResponse changes, and the other DeviceInformation fields
                    // are kept.
                    val updatedDeviceState = networkData?.let { netResponse ->
                        activity.deviceState.value.copy(
                            secondaryTypeResponse = netResponse
                        )
                    }
                    activity.deviceState.value = updatedDeviceState!!
                }

                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.mapGenericError(state.errorType, state.errorDesc)
                }

                state is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

}
