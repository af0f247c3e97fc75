/*
 * Composable screen that shows a header, a labeled item with a description, and a row with a
 * labeled switch, followed by a full-width divider. The screen holds no state of its own. The
 * switch shows whatever `checked` the caller passes in, and each change is sent out through
 * `onToggle`. The caller must recompose with the new value for the switch to move. `onClick` is
 * passed only to the header.
 */
package app.led

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.StringIds
import app.mynetwork.ButtonItem
import theme.appFontFamily
import app.ui.dividers.BandwidthDivider
import ui.basic.commonSwitchButton
import ui.basic.headerLayout

@Composable

fun LedOnOff(testIdBackBtn: String, onClick: () -> Unit = {}, onToggle: (Boolean) -> Unit = {}, checked: Boolean) {
    // System-bar insets padding keeps the whole Scaffold clear of the status and navigation bars.
    // The `contentPadding` it provides is then applied to the inner Box, so the body starts below
    // the top bar instead of underneath it.
    Scaffold(Modifier.windowInsetsPadding(WindowInsets.systemBars), topBar = {
        headerLayout(false, stringResource(StringIds.screenTitle), "", onClick)
    }, containerColor = Color.White, content = { contentPadding ->
        Box(Modifier.fillMaxSize().padding(contentPadding).background(Color.White)) {
            Column(Modifier.fillMaxSize().background(colorResource(ColorIds.background))) {
                // This upper block stacks the item and its description vertically. It is at least
                // 58dp tall, and it grows if the description text wraps.
                Column(Modifier.fillMaxWidth().defaultMinSize(minHeight = 58.dp).background(colorResource(ColorIds.background))) {
                    Box(Modifier.defaultMinSize(minWidth = 58.dp, minHeight = 58.dp).background(colorResource(ColorIds.background))) {
                        ButtonItem(stringResource(StringIds.toggleLabel), Modifier.padding(start = 0.dp), "", "", {})
                    }
                    Box(Modifier.defaultMinSize(minWidth = 58.dp, minHeight = 58.dp).background(colorResource(ColorIds.background)).padding(start = 16.dp)) {
                        // The description is set at 15sp in the app font family, one size smaller
                        // than the 16sp switch label further down.
                        Text(stringResource(StringIds.description), style = TextStyle(color = colorResource(ColorIds.descriptionText), fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = appFontFamily))
                    }
                }
                // `SpaceBetween` pushes the label to the start edge and the switch to the end
                // edge. `CenterVertically` lines both up in the middle of the row, which is at
                // least 58dp tall.
                Row(Modifier.fillMaxWidth().defaultMinSize(minHeight = 58.dp).background(colorResource(ColorIds.background)), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                    Box(Modifier.background(colorResource(ColorIds.background)).padding(start = 16.dp)) {
                        Text(stringResource(StringIds.toggleLabel), style = TextStyle(color = colorResource(ColorIds.labelText), fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = appFontFamily))
                    }
                    Box(Modifier.defaultMinSize(minHeight = 58.dp).padding(end = 16.dp), Alignment.Center) {
                        // The new value is forwarded unchanged. For example, tapping while
                        // `checked` is false calls `onToggle(true)`, and the switch only turns on
                        // once the caller passes `checked = true` back.
                        commonSwitchButton(checked = checked, onCheckedChange = { onToggle(it) })
                    }
                }
                // The divider spans the full width directly under the switch row and closes the
                // list of content.
                BandwidthDivider(Modifier.fillMaxWidth())
            }
        }
    })
}
