package uistate

import settings.model.AlertEnabledResponse

/** The alert types as loaded for the notification settings sheet. */
data class NotificationUiState(
    val alertSettings: AlertEnabledResponse? = null
)
