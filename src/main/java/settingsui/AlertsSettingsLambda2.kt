package settingsui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lazy list item that shows a 20 dp high spacer.
internal object ComposableLambdaInstance2 {

    /**
     * Same body as ComposableLambdaInstance.instance, yet a distinct lambda object; editing one
     * leaves the other unchanged.
     */
    val instance: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
