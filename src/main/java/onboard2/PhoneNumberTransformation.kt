/*
 * Shows text split into colon-separated pairs while the underlying value stays unchanged; filter
 * builds the display string and hands both strings to PhoneOffsetMapping for cursor translation.
 */
package onboard2

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class PhoneNumberTransformation : VisualTransformation {
    
    private fun colonSeparate(str: String): String {
        // Split the string into pairs and join them with colons
        return str.chunked(2).joinToString(":")
    }
    
    override fun filter(text: AnnotatedString): TransformedText {
        val originalText = text.text
        // An odd length leaves a lone final character, so "12345" displays as "12:34:5".
        val transformedText = colonSeparate(text.text)
        
        val offsetMapping = PhoneOffsetMapping(
            original = originalText,
            transformed = transformedText
        )
        
        return TransformedText(
            AnnotatedString(transformedText),
            offsetMapping
        )
    }
}
