/*
 * Snapshot of a priorities form: default and update flags for work, entertainment and game, name,
 * times and day text, error text for name and times, and flag pairs for auto refresh, notification
 * and logging.
 */
package app.qos2

import app.validation.UiText

data class MyPrioritiesFormState(
    val defaultWorkPriorityEnable: Boolean = false,
    val defaultEntertainmentPriorityEnable: Boolean = false,
    val defaultGamePriorityEnable: Boolean = false,
    val showUpdateWorkModeEnable: Boolean = false,
    val showUpdateEntertainModeEnable: Boolean = false,
    val showUpdateGamerModeEnable: Boolean = false,
    val name: String = "",
    var startTime: String = "",
    var endTime: String = "",
    val day: String = "",
    val nameError: UiText = UiText.DynamicString(""),
    val startTimeError: UiText = UiText.DynamicString(""),
    val endTimeError: UiText = UiText.DynamicString(""),
    val isAutoRefresh: Boolean = false,
    val isAutoRefreshChecked: Boolean = false,
    val isNotification: Boolean = false,
    val isNotificationChecked: Boolean = false,
    val isLogging: Boolean = false,
    val isLoggingChecked: Boolean = false
)
