/*
 * Validates a MAC address string. Blank input gets the required message. Otherwise the trimmed
 * text is regrouped into colon-separated pairs, and isValidMac decides between the success result
 * and the invalid message.
 */
package app.validation3

import app.resources.ResourceIds2
import app.validation.UiText
import app.validation.ValidationResult
import validation2.isValidMac

class MacAddressValidator {
    fun validate(
        input: String
    ): ValidationResult {
        if (input.isBlank()) return ValidationResult(
            false,
            UiText.ResourceString(ResourceIds2.macAddressRequiredError)
        )
        // Normalize to colon-separated byte pairs before checking
        val formatted = input.trim()
            .replace(":", "")
            .chunked(2)
            .joinToString(":")
        // For example, " 0a1b2c3d4e5f " becomes "0a:1b:2c:3d:4e:5f" before isValidMac checks it.
        // Success carries an empty dynamic message.
        return if (isValidMac(formatted))ValidationResult(
            true,
            UiText.DynamicString("")
        ) else ValidationResult(
            false,
            UiText.ResourceString(ResourceIds2.invalidMacAddressError)
        )
    }
}
