/*
 * Holds a website URL input and its validation error for display.
 */
package parentcontrol

import app.validation.UiText

data class WebsiteUrlState(
    val webUrl: String = "",
    val webUrlError: UiText = UiText.DynamicString("")
)
