package networkui.compose

import androidx.compose.runtime.Composable
import model.RoamingNetworkItem

internal object PasspointListContentLambda {

    @Composable
    fun Content() {
        // Renders the empty, idle state: no items, no title, no edit button, no loading. Both
        // callbacks do nothing.
        PasspointListScreen(
            userList = emptyList(),
            isEditButtonVisible = false,
            actionbarTitle = "",
            isInEditMode = false,
            showLoading = false,
            onBack = NoOpAction,
            onEdit = IgnoreArgument,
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

        override fun invoke(p1: RoamingNetworkItem) {
        }
    }
}
