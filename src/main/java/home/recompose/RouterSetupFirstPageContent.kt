package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.button.SectionHeader
import app.resources.ResourceIds2
import app.theme.LocalAppColors
import divider.DividerType

/** The router guide's first page: the setup heading before the hardware steps that follow. */
@Composable
fun RouterSetupFirstPageContent() {
    Column(Modifier.fillMaxWidth().background(LocalAppColors.current.background)) {
        SectionHeader(stringResource(ResourceIds2.setup_router_title), dividerStyle = DividerType.THIN)
    }
}
