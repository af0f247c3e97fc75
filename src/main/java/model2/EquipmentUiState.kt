package model2

import kotlinx.serialization.Serializable

/**
 * One entry of a device list response; only the count of entries is read.
 */
@Serializable
class EquipmentUiState
