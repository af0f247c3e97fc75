/*
 * Plain JUnit checks of the form validators, each comparing a failed result's message by its
 * string resource id through messageId.
 */
package app.input.validation

import app.resources.AppStrings
import app.validation.UiText
import app.validation.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import resources.StringResources
import validation.PatternValidator

/** The rules behind the sign-in, sign-up and PIN forms: which input passes and which message a miss shows. */
class SignInFormRulesTest {

    /**
     * Returns null when the message is not a resource string, so such a result fails every id
     * comparison.
     */
    private fun ValidationResult.messageId() = (errorMessage as? UiText.ResourceString)?.resId

    @Test
    fun emailFieldTakesOnlyAnAddressIgnoringPadding() {
        val email = NameValidator()
        // Surrounding spaces are accepted, so padding is ignored before the address is matched.
        assertTrue(email.validate(" user@example.com ").successful)
        // Empty and blank input get the same format message as a malformed address; no separate
        // required message is expected.
        for (bad in listOf("", "   ", "user", "user@", "user name@example.com")) {
            val result = email.validate(bad)
            assertFalse(bad, result.successful)
            assertEquals(AppStrings.NAME_INPUT_VALIDATION_FORMAT_MSG, result.messageId())
        }
    }

    @Test
    fun passwordIsRequiredAndMayHoldNoWhiteSpace() {
        val password = FormatValidator()
        assertTrue(password.validate("p@ss-Word1").successful)
        assertEquals(AppStrings.REQUIRED_FIELD_VALIDATION_MSG, password.validate("").messageId())
        assertEquals(AppStrings.INVALID_PASSWORD_CHARACTER_MSG, password.validate("pass word").messageId())
    }

    @Test
    fun termsMustBeAccepted() {
        assertTrue(TermsValidator().validate(true).successful)
        assertFalse(TermsValidator().validate(false).successful)
    }

    @Test
    fun newPinRejectsRunsRepeatsAndPairPatterns() {
        val pin = PatternValidator()
        assertTrue(pin.validate("135790").successful)
        // An ascending run, a descending run, a repeated digit and an alternating pair each fail
        // with the pattern message. The PIN itself is the assertion's label.
        for (weak in listOf("123456", "654321", "111111", "121212")) {
            assertEquals(weak, StringResources.patternInvalidError, pin.validate(weak).messageId())
        }
        assertEquals(StringResources.patternRequiredError, pin.validate("").messageId())
    }
}
