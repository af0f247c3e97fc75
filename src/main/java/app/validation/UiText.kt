/*
 * Carries a message either as literal text or as a resource id plus format arguments, which are
 * turned into text only when shown.
 */
package app.validation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

sealed class UiText {

    data class DynamicString(val value: String) : UiText()
    class ResourceString(val resId: Int, vararg val args: Any) : UiText()

    /**
     * Resolves the text through a Context, for use outside composition.
     */
    fun asString(context: Context): String {
        return when (this) {
            is DynamicString -> value
            is ResourceString -> context.getString(resId, *args)
        }
    }

    /**
     * Resolves the same text inside composition via stringResource.
     */
    @Composable
    fun asString(): String {
        return when (this) {
            is DynamicString -> value
            is ResourceString -> stringResource(resId, *args)
        }
    }
}
