package app.services

import datetime.DateAndTimeFormat
import settings.model.AdminGetResponse

/**
 * State of the secondary admin details page: the date format for its times, whether the SSO option
 * shows, and the invited admin once loaded.
 */
data class LoginEvent(
    val dateFormat: DateAndTimeFormat? = null,
    val isShowSsoOption: Boolean = false,
    val adminDetails: AdminGetResponse? = null
)
