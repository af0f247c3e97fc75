/*
 * Holds shared Compose lambdas in one object, so each is built once and reused. Two are lazy-list
 * item bodies that each add a 20 dp vertical gap. The third opens the alert settings sheet in
 * preview mode with fixed sample data.
 */
package app.alertsettings.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.router.model.AlertTypesSettings

object AlertSettingsSingletons {
    val `spacerItemLambda-1`: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(20.dp)) }

    val `spacerItemLambda-2`: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(20.dp)) }

    /**
     * skipPartiallyExpanded makes the sheet open straight to full height. previewData holds one
     * group, keyed "All", with a single settings row. The empty onRow and onBack make taps do
     * nothing.
     */
    val `lambda-3`: @Composable () -> Unit = {
        AlertSettingsScreen.showSheet(
            sheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true
            ),
            alertSettingsComposePreview = true,
            previewData = mapOf(
                "All" to listOf(
                    AlertTypesSettings(
                        groupId = "gen",
                        iconId = "Ope",
                        title = "All",
                        description = "VPN enabled",
                        pendingSave = false,
                    ),
                ),
            ),
            onRow = {},
            onBack = {},
        )
    }
}
