package c1

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight

/**
 * Compose's Font(resId, weight) for ThemeTokens.java: Java cannot reach that factory by its
 * compiled name, so the Java file calls it through here.
 */
object p_2 {
    @JvmStatic
    fun font(resId: Int, weight: FontWeight): Font = Font(resId, weight)
}
