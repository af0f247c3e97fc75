package app.home

import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay

/**
 * Waits one minute, then raises the loading flag and reloads the dashboard
 */
internal class DelayedScanReset(private val viewModel: HomeViewModel) {
    @Suppress("MagicNumber")
    suspend fun run() {
        delay(1.minutes)
        // Raised before the reload so the UI shows loading while the dashboard is fetched.
        viewModel.loadingFlow.value = true
        viewModel.loadDashboard(false)
    }
}
