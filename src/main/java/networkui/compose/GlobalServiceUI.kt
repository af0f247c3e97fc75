/*
 * Shows one screen: a Scaffold whose top bar is a header with fixed title and subtitle strings,
 * and whose body stacks a service header above a captioned switch. It keeps no state of its own,
 * so the switch value and tap handling belong to the caller.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.StartIconHeader
import resources.ColorIds
import resources.Strings
import ui.basic.TextWithSwitchButton
import ui.basic.headerLayout

/**
 * visible and onClick are handed only to the top bar header, and color falls back to a color
 * resource read during composition.
 */
@Composable
fun GlobalServiceUI(
    visible: Boolean = false,
    color: Color = colorResource(ColorIds.defaultServiceColor),
    serviceDisplayName: String,
    serviceKeyName: String,
    isToggleOn: Boolean,
    onClick: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit
) {
    // The inset padding keeps the whole Scaffold, top bar included, clear of the system bars.
    Scaffold(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars), topBar = {
        headerLayout(
            visible = visible,
            title = stringResource(Strings.headerTitle),
            description = stringResource(Strings.headerSubtitle),
            onClick = onClick,
        )
    }, containerColor = Color.White, content = { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(start = 16.dp).padding(innerPadding)
                .background(Color.White), contentAlignment = Alignment.Center
        ) {
            // The Column wraps its content and the filling Box centers it, so the group sits
            // mid-screen and Arrangement.Top only orders the rows within it.
            Column(
                modifier = Modifier, verticalArrangement = Arrangement.Top, // 垂直排列，让内容从上面开始
                horizontalAlignment = Alignment.CenterHorizontally  // 水平居中
            ) {
                // Gets the caller's color and both service names unchanged.
                StartIconHeader(
                    color = color,
                    serviceDisplayName = serviceDisplayName,
                    serviceKeyName = serviceKeyName
                )
                // checked is taken from isToggleOn on each recomposition; changes go out through
                // onCheckedChange.
                TextWithSwitchButton(
                    switchButtonCaption = stringResource(Strings.toggleLabel),
                    contentDescription = stringResource(Strings.toggleHint),
                    checked = isToggleOn,
                    onCheckedChange = onCheckedChange
                )
            }
        }
    })
}
