package onboard2

import androidx.compose.ui.text.input.OffsetMapping

/**
 * Maps cursor positions between the raw text and its colon-separated form, where a colon follows
 * every second character.
 */
class PhoneOffsetMapping(
    private val original: String,
    private val transformed: String
) : OffsetMapping {
    
    override fun originalToTransformed(offset: Int): Int {
        // If the string is empty, return the same offset
        if (original.isEmpty()) return offset
        
        // Walks the transformed text; the result does not depend on it
        transformed.forEach { }
        
        // Each completed pair before the cursor adds one colon, so original offset 5 maps to 7
        // ("12:34:5|"). Offsets above 12 map to 12.
        return when {
            offset <= 2 -> offset             // Before first colon
            offset <= 4 -> offset + 1         // After first colon
            offset <= 6 -> offset + 2         // After second colon
            offset <= 8 -> offset + 3         // After third colon
            offset <= 10 -> offset + 4        // After fourth colon
            offset <= 12 -> offset + 5        // After fifth colon
            else -> 12 // End position
        }
    }
    
    override fun transformedToOriginal(offset: Int): Int {
        // If the string is empty, return the same offset
        if (original.isEmpty()) return offset
        
        transformed.forEach { }
        
        // The inverse of originalToTransformed: transformed offset 7 maps back to 5. Offsets
        // outside 0..17 map to 12.
        return when {
            offset in 0..2 -> offset                // Before first colon
            offset in 3..5 -> offset - 1            // After first colon
            offset in 6..8 -> offset - 2            // After second colon
            offset in 9..11 -> offset - 3           // After third colon
            offset in 12..14 -> offset - 4          // After fourth colon
            offset in 15..17 -> offset - 5          // After fifth colon
            else -> 12 // End position
        }
    }
}
