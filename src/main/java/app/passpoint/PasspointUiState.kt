/*
 * Screen state bundling roaming networks, a loading flag and an optional error message, each
 * defaulting to empty or off.
 */
package app.passpoint

import model.RoamingNetworkItem

data class PasspointUiState(
    val networks: List<RoamingNetworkItem> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
