/*
 * Shows a full-height modal bottom sheet that lists security settings as switch rows and reports
 * each toggle back to the caller. The caller's SnapshotStateList is read row by row. Types 1 and 2
 * get fixed title and description strings, and any other type shows its own name. Flipping a
 * switch writes the new value into that element, then hands the whole list to onSaveClick. Every
 * close action only calls onDismiss, and the loading flag adds a loader under the list.
 */
package alvafen.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import security.model.SecuritySetting
import app.ui.modifier.conditional
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.ui.loader.IndeterministicLoader
import sdk.pendo.io.pendoStateModifier

/**
 * Intrusion settings bottom sheet with a top bar, one switch row per setting,
 * and an optional loader below the list.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun showIntrusionRedesign(
    onDismiss: () -> Unit = {},
    intrusionList: SnapshotStateList<SecuritySetting>,
    onSaveClick: (SnapshotStateList<SecuritySetting>) -> Unit,
    onInfoClick: () -> Unit,
    loading: Boolean = false
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height with no
    // half-expanded stop; this one state object drives both the sheet and pendoStateModifier.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Only the top corners are rounded, since the bottom edge sits against the screen edge.
    val bottomSheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)

    // Three routes lead to onDismiss: a dismiss request from the sheet, the back button used as
    // the drag handle, and the top bar's back action. None of them hides the sheet here, so
    // whether it leaves the screen depends on what the caller does in onDismiss.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .pendoStateModifier(sheetState)
            .conditional(loading)
            .navigationBarsPadding()
            .semantics(mergeDescendants = false) {
                // Exposes the test tags of this subtree as resource ids for UI automation;
                // mergeDescendants = false keeps each child its own semantics node.
                testTagsAsResourceId = true
            }
            .padding(top = 40.dp),
        sheetState = sheetState,
        shape = bottomSheetShape,
        dragHandle = { BackIconButton(onClick = { onDismiss() }) }
    ) {

        Column(
            modifier = Modifier.background(LocalAppColors.current.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The strings and the color are read inside composition, so they follow the current
            // locale and theme.
            val topBarTitle = stringResource(StringIds.sheetTitle)
            val info = stringResource(StringIds.infoLabel)
            // The info icon reuses the primary text color instead of a separate icon color.
            val topBarTitleColor = LocalAppColors.current.primaryText
            CenterAlignedTopBar(
                title = topBarTitle,
                actionText = info,
                buttonVariant = ButtonVariant.ICON,
                actionIconId = DrawableIds.infoIcon,
                actionIconColor = topBarTitleColor,
                onActionClick = onInfoClick,
                onBackClick = { onDismiss() }
            )

            Spacer(Modifier.height(16.dp))

            // One switch row per intrusion setting
            LazyColumn {
                // The collection here is the caller's list itself, so the rows are keyed to its
                // current elements.
                val items = intrusionList ?: emptyList()
                items(items) { item ->
                    val title: String
                    val subtitle: String
                    // Example: type 1 uses the typeOne strings, and type 2 uses the typeTwo
                    // strings. Type 3 named "Foo" gives the title "Foo" with an empty subtitle,
                    // and a null name gives an empty title.
                    if (item.type == 1) {
                        title = stringResource(StringIds.typeOneTitle)
                        subtitle = stringResource(StringIds.typeOneDescription)
                    } else if (item.type == 2) {
                        title = stringResource(StringIds.typeTwoTitle)
                        subtitle = stringResource(StringIds.typeTwoDescription)
                    } else {
                        title = item.name ?: ""
                        subtitle = ""
                    }
                    // The switch shows the value read when this row is composed.
                    val isEnabled = item.isEnabled
                    // The change handler first stores the new state on the element in place and
                    // then passes the entire list, not just the changed item, to onSaveClick. Each
                    // single toggle therefore hands every setting to the save callback.
                    val listData = ListData(
                        label = title,
                        caption = subtitle,
                        isSwitchButtonEnable = isEnabled,
                        onSwitchButtonCheckChange = {
                            item.isEnabled = it
                            onSaveClick(intrusionList)
                        }
                    )
                    ListWithPadding(
                        listData = listData,
                        contentType = ContentType2.TEXT,
                        leadingType = ItemLeadingType.SWITCH,
                        captionMode = CaptionMode.TRUE
                    )
                    // This 24dp gap follows every row, including the last one.
                    Spacer(Modifier.height(24.dp))
                }
            }

            // The loader is added below the list only while loading is true; the rows above it
            // stay on screen.
            if (loading) {
                IndeterministicLoader(
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }

    }
}
