package app.passpoint

/**
 * Defaults give the idle state: no networks, not loading, no error.
 */
data class PasspointUiState(
    val networks: List<Any> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
