/*
 * Creates a TextView whose movement method is LinkMovementMethod, so link spans in its text
 * respond to taps.
 */
package settingsui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView

object LinkTextViewFactory : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        val textView = TextView(context)
        textView.movementMethod = LinkMovementMethod.getInstance()
        return textView
    }
}
