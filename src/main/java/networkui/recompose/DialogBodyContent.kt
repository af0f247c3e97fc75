/*
 * Composable dialog body that, unless hidden, stacks a padded full-width primary button, a 10 dp
 * gap and, on request, a full-width loading indicator. The button's click goes to onDismiss
 * wrapped in DismissSheetAction. Both flags are fixed when the instance is built, so showing the
 * loader or hiding the body needs a new instance.
 */
package networkui.recompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.Strings
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader

internal class DialogBodyContent(
    private val isHidden: Boolean,
    private val showLoader: Boolean,
    private val onDismiss: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When hidden, nothing is emitted, not even the spacer, so the body takes no space at all.
        if (!isHidden) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Only the button is inset by 16 dp on each side; the loader below spans the full
                // width with no padding.
                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    FullWidthButton(
                        text = stringResource(Strings.dialogActionLabel),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.PRIMARY,
                        state = ComponentState.ENABLED,
                        onClick = DismissSheetAction(onDismiss),
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // The spacer stays even without the loader, so the 10 dp gap below the button is
                // always there.
                if (showLoader) {
                    IndeterministicLoader(modifier = Modifier.fillMaxWidth(), visible = true)
                }
            }
        }
    }
}
