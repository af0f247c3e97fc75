/*
 * Mirrors the application flow state as a Boolean StateFlow. The value is seeded from
 * isInBackground when the monitor is built and is updated only after startMonitoring subscribes.
 */
package sdk.pendo.io.appstate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import sdk.pendo.io.appflow.ApplicationFlowManager
import sdk.pendo.io.disposables.Disposable
import sdk.pendo.io.observers.ObserverFactory

/**
 * Monitors the application foreground state reported by [ApplicationFlowManager]
 * and exposes it as a [StateFlow].
 */
internal class ForegroundMonitor(
    private val applicationFlowManager: ApplicationFlowManager =
        ApplicationFlowManager.getInstance()
) {

    private val foregroundState = MutableStateFlow(!applicationFlowManager.isInBackground())

    val foregroundFlow: StateFlow<Boolean> = foregroundState.asStateFlow()

    @Volatile
    private var disposable: Disposable? = null

    private fun onAppFlowStateChanged(state: ApplicationFlowManager.AppFlowState?) {
        // Any state other than IN_FOREGROUND, null included, is reported as not in the foreground.
        foregroundState.value = state == ApplicationFlowManager.AppFlowState.IN_FOREGROUND
    }

    /**
     * Start the underlying subscription (idempotent).
     */
    fun startMonitoring() {
        // Repeat calls return early, so only one subscription is made while the disposable is set.
        if (disposable != null) return
        disposable = applicationFlowManager.observe(true).subscribe(
            ObserverFactory.create(
                ::onAppFlowStateChanged,
                "PendoForegroundMonitor app flow state observer"
            )
        )
    }

    companion object
}
