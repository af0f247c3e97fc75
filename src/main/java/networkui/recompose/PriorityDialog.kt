/*
 * Shows a modal bottom sheet in which the user reorders a list of category entries by dragging,
 * under a top bar, a section header and a description, with a primary button pinned at the bottom.
 * Nothing is kept here except the reorder state: every user action leaves through a callback, and
 * a drag swap is reported as an index pair through onMove. Rows are drawn straight from
 * categoryList, so a row only moves on screen once the caller applies onMove to its list and
 * passes the new list back in. The sheet, the back handle and the top bar all report closing
 * through onDismiss.
 */
package networkui.recompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.compose.icon.ButtonVariant as IconButtonVariant
import app.compose.icon.drawTopBar
import app.compose.progress.drawTopBarLogo
import app.button.SectionHeader
import app.button.ButtonStyle
import app.header.SectionLeadingIcon
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonHierarchy
import app.ui.loader.IndeterministicLoader
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import priorities.model.CategoryEntry
import resources.Strings
import app.resources.ResourceIds
import avatars.IconStyle
import navigation.BackIconButton
import reorder.rememberReorderState
import reorder.ReorderableItem
import draghandle.reorderHandle
import app.ui.modifier.conditional
import sdk.pendo.io.pendoStateModifier

/**
 * The onMove default does nothing, so without a real handler a drag still runs but the list never
 * changes order; sheetState is created and held by the caller and only passed through.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DefaultPriorityDialog(
    onMove: (Int, Int) -> Unit = {_,_ ->},
    categoryList: List<CategoryEntry>,
    title: String,
    showLogo: Boolean = false,
    logoEnabled: Boolean = false,
    onButtonClick: () -> Unit = {},
    onDismiss: () -> Unit,
    onInfoClick: () -> Unit,
    sheetState:SheetState,
    showLoader: Boolean = false,
) {
    // The app colour set is read once from the composition local and reused for both container
    // backgrounds and the text colours below.
    val colors = LocalAppColors.current
    // The usual drag handle is replaced by a back button, so that slot closes the sheet through
    // onDismiss, the same as a swipe down or a tap outside.
    ModalBottomSheet(
        onDismissRequest = {onDismiss()},
        modifier = Modifier
            .conditional(showLoader)
            .pendoStateModifier(sheetState)
            .systemBarsPadding(),
        sheetState = sheetState,
        containerColor = colors.background,
        dragHandle = {
            BackIconButton({onDismiss()})
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }

    ) {
        // The button sits in the Scaffold's bottomBar, so it stays fixed while the list above it
        // scrolls.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = colors.background,
            bottomBar = {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp),
                        Alignment.TopStart
                    ) {

                        // The state is fixed to ENABLED, so the button stays clickable even while
                        // the loader below it is showing.
                        FullWidthButton(
                            text =  stringResource(Strings.bottomButtonText),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = {onButtonClick()}
                        )
                    }
                    // This gap always separates the button from whatever follows it, whether or
                    // not the loader is drawn.
                    Spacer(Modifier.height(10.dp))
                    // The loader is composed only while showLoader is true, so the bottom bar
                    // grows by its height only in that case.
                    if(showLoader) IndeterministicLoader(Modifier.fillMaxWidth(), true)

                }
            },
        ) {
            // The inner padding from the Scaffold is applied here so that the last rows of the
            // list are not covered by the bottom bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    Alignment.Center,
                ) {
                    Column (modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start){
                        // The logo is drawn only when showLogo is true, so logoEnabled has no
                        // visible effect otherwise.
                        if(showLogo) {
                            drawTopBarLogo(
                                showBackButton = false,
                                showCloseButton = false,
                                showTitle = false,
                                isEnabled = logoEnabled
                            )
                        }

                        // The info action goes to onInfoClick, while the top bar's own dismiss is
                        // routed to the same onDismiss as the sheet.
                        drawTopBar(
                            title = title,
                            buttonText = stringResource(Strings.infoButtonText),
                            buttonVariant = IconButtonVariant.ICON,
                            image = ResourceIds.topBarIcon,
                            onButtonClick = onInfoClick,
                            onDismiss = {onDismiss()}

                        )
                        SectionHeader(
                            title = stringResource(Strings.sectionTitle),
                            subtitle = "SubText goes here",
                            style = ButtonStyle.BUTTON,
                            showDivider = false,
                            buttonIcon = ButtonIcon.NONE,
                            buttonHierarchy = ButtonHierarchy.TEXT
                        )
                        // minLines = 2 reserves two lines of height, so a one-line description
                        // still takes the same space and the list starts at the same place.
                        Text(
                            stringResource(Strings.sectionDescription),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, end = 16.dp),
                            minLines = 2,
                            style = TextStyle(
                                color = colors.textPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                                fontFamily = AppDimens.fontFamily,
                                textAlign = TextAlign.Start
                            )
                        )
                        // The swap callback passes on only the index fields, so moving the row at
                        // index 2 onto index 1 calls onMove(2, 1).
                        val lazyColumnReorderableState =
                            rememberReorderState(
                                onSwap = { from,to -> onMove(from.index,to.index)}
                            )

                        // The list shares the reorder state's listState, so dragging and scrolling
                        // work on the same positions that the swap indices refer to.
                        LazyColumn(
                            state =  lazyColumnReorderableState.listState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                        ) {
                            // Each key is the entry's name, or an empty string when it is null;
                            // LazyColumn requires distinct keys, so names must be unique and at
                            // most one may be null. Returning null for contentType puts every row
                            // in the same type group.
                            items(categoryList.size,
                                key = { index -> categoryList[index].name ?: "" },
                                contentType = { null }) {
                                // The key here is the category label, the same value the lazy item
                                // and the drag handle use. This lets the drag state find this
                                // row.
                                ReorderableItem(
                                    key =  categoryList[it].name ?: "",
                                    state = lazyColumnReorderableState){ _, _ ->
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = 16.dp, end = 16.dp),
                                        Alignment.TopStart
                                    ) {
                                        // The handle modifier is given the same key as the item,
                                        // so the whole list item acts as the drag handle; the
                                        // label also falls back to an empty string, and the status
                                        // icon style is always OFFLINE.
                                        ListItem(
                                            ListData(
                                                label = categoryList[it].name ?: "",
                                                status = IconStyle.OFFLINE
                                            ),contentType = ContentType2.TEXT,
                                            leadingType = ItemLeadingType.ICON,
                                            captionMode = CaptionMode.FALSE,
                                            iconRes = ResourceIds.listIcon,
                                            iconTint = colors.textSecondary,
                                            modifier = Modifier.reorderHandle(state = lazyColumnReorderableState,categoryList[it].name?:"")
                                        )
                                    }
                                }
                            }
                        }


                    }
                }
            }
        }
    }

}
