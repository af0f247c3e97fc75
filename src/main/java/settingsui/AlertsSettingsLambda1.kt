package settingsui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lazy list item that shows a 20 dp high spacer.
internal object ComposableLambdaInstance {

    /**
     * Built once at object load; LazyItemScope receiver restricts calls to lazy list items.
     */
    val instance: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
