package uistate

import app.model2.Network2
import app.network.ui.ViewEquipmentUiModel

/** The redesigned network page: its equipment and Wi-Fi networks, and whether they are loading. */
data class NetworkPageUiState(
    val equipmentItems: List<ViewEquipmentUiModel> = emptyList(),
    val networkItems: List<Network2> = emptyList(),
    val loading: Boolean = false,
) {
    fun getEquipments(): List<ViewEquipmentUiModel> = equipmentItems

    fun getNetworks(): List<Network2> = networkItems

    fun isLoading(): Boolean = loading
}
