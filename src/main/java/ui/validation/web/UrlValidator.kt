/*
 * Validates a user-entered web address: blank input gets url_required, then isValidUrl picks
 * between invalid_url and success. isValidUrl adds a missing scheme, checks the host's length and
 * labels, then matches the whole address against a regex.
 */
package ui.validation.web

import app.validation.UiText
import app.validation.ValidationResult
import web.R

class UrlValidator {
    fun validate(input: String): ValidationResult {
        if (input.isBlank() || input.isEmpty()) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(R.string.url_required)
            )
        }
        if (!isValidUrl(input)) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.ResourceString(R.string.invalid_url)
            )
        }
        return ValidationResult(successful = true, errorMessage = UiText.DynamicString(""))
    }

    fun isValidUrl(url: String): Boolean {
        val urlRegex = "^https?://((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}(:\\d{1,5})?(/[^\\s]*)?$".toRegex(RegexOption.IGNORE_CASE)

        val normalizedUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"

        // Validate the host part
        val host = normalizedUrl.removePrefix("http://").removePrefix("https://").substringBefore("/").substringBefore(":")
        // The host is the text after the scheme, cut before any slash and then any colon:
        // "a.com:80/x" gives "a.com".
        if (host.length > 253) {
            return false
        }
        val labels = host.split(".")
        // Each label must be 1–63 characters with no leading or trailing hyphen; "a..b"
        // yields an empty label and fails.
        if (labels.any { it.length !in 1..63 || it.startsWith("-") || it.endsWith("-") }) {
            return false
        }

        // The final label must be 2–63 letters, any port 1–5 digits, and any path free of
        // whitespace.
        return urlRegex.matches(normalizedUrl)
    }
}
