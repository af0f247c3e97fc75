package networkui.compose

import androidx.compose.runtime.Composable
import model.RoamingNetworkItem

internal object PasspointListContentLambda {

    @Composable
    fun Content() {
        // Renders the empty, idle state: no items, no loading. Both callbacks do nothing.
        PasspointListScreen(
            networks = emptyList(),
            isLoading = false,
            onBackClick = NoOpAction,
            onDownloadClick = IgnoreArgument,
        )
    }

    /**
     * Singleton objects keep the same callback reference on every recomposition.
     */
    object NoOpAction : () -> Unit {

        override fun invoke() {
        }
    }

    object IgnoreArgument : (RoamingNetworkItem) -> Unit {

        override fun invoke(network: RoamingNetworkItem) {
        }
    }
}
