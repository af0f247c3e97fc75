/*
 * Builds a screen for switching intrusion settings on and off: a top bar with back and save
 * actions, then an info row, a list caption and a scrolling list with one toggle row per setting.
 * The caller owns intrusionList. Each row's toggle writes isEnabled straight onto its
 * SecuritySetting, and save hands that same list back through onSaveClick, so edits reach the
 * caller only through the changed elements.
 */
package network.security.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import app.mynetwork.EditHeader
import app.security.ui.SecurityIntrusionItem
import security.model.SecuritySetting
import app.res.dimens.StringIds
import resources.ColorIds
import theme.appFontFamily

/**
 * The color in code is not used here directly; it is forwarded to EditHeader and to every
 * SecurityIntrusionItem.
 */
@Composable
fun SecurityIntrusionSettingsUI(
    code: Color,
    intrusionList: SnapshotStateList<SecuritySetting>,
    onBackClick: () -> Unit,
    onInfoClick: () -> Unit,
    onSaveClick: (SnapshotStateList<SecuritySetting>) -> Unit
) {
    // System-bar insets apply to the whole Scaffold, and the content padding is applied again
    // below so the list starts under the top bar rather than behind it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        containerColor = Color.White,
        topBar = {
            Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {
                // The save action passes the live list rather than a copy, so toggles flipped
                // before saving are already in it.
                EditHeader(
                    stringResource(StringIds.intrusionHeaderTitle),
                    stringResource(StringIds.intrusionHeaderActionLabel),
                    code,
                    stringResource(StringIds.intrusionHeaderBackDescription),
                    stringResource(StringIds.intrusionHeaderActionDescription),
                    onBackClick,
                    { onSaveClick(intrusionList) }
                )
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column {
                ButtonItem(
                    stringResource(StringIds.intrusionInfoTitle),
                    null,
                    stringResource(StringIds.intrusionInfoSubtitle),
                    stringResource(StringIds.intrusionInfoAction),
                    onInfoClick
                )

                Spacer(modifier = Modifier.height(20.dp))

                Box(modifier = Modifier.fillMaxWidth().padding(start = 18.dp, end = 16.dp)) {
                    Text(
                        stringResource(StringIds.intrusionListHeader),
                        style = TextStyle(
                            color = colorResource(ColorIds.headerTextColor),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily()
                        )
                    )
                }

                Spacer(modifier = Modifier.height(18.dp))

                // Inside the Column, fillMaxSize claims only the height left after the rows above,
                // so the settings scroll while the info row and caption stay in place.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Rows are tracked by position, since no key is given. A setting of any type
                    // other than 1 or 2 must carry a non-null name, or the !! below throws a
                    // NullPointerException.
                    items(intrusionList) { setting ->
                        // Types 1 and 2 have localized titles; any other type shows the setting's own name
                        val title = when (setting.type) {
                            1 -> stringResource(StringIds.intrusionTypeOneTitle)
                            2 -> stringResource(StringIds.intrusionTypeTwoTitle)
                            else -> setting.name!!
                        }
                        // Every row shares the same description text; only the title differs.
                        val desc = stringResource(StringIds.intrusionItemDescription)
                        // The toggle lambda sets isEnabled on this element only, so the list keeps
                        // its size and order.
                        SecurityIntrusionItem(
                            code,
                            title,
                            setting.isEnabled,
                            { enabled -> setting.isEnabled = enabled },
                            desc
                        )
                    }
                }
            }
        }
    }
}
