package alertsettings

/**
 * One alert-type switch as the settings sheet hands it over: the type's group (category), its key
 * (operation) and the new state, "true" or "false".
 */
data class AlertSettingRequest(
    val group: String = "",
    val key: String = "",
    val value: String = ""
)
