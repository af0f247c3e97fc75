package uistate

/** The router's firmware version as the redesigned network page shows it; empty when unknown. */
data class VersionInfoUiState(val version: String = "") {
    fun hasVersionInfo(): Boolean = version.isNotEmpty()
}
