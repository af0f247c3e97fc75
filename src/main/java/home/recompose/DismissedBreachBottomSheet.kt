/*
 * Shows a full-height modal bottom sheet that lists dismissed breach entries, one row for each
 * item in breachDetailList, under a title bar. Each row shows the entry's date with its monitoring
 * email below it. Tapping the row or its trailing breach icon passes that item to onItemClick. The
 * back button, the close button and the sheet's own dismiss request all call the same onDismiss.
 * While isLoading is true, an indeterminate loader sits in the bottom bar and isLoading is also
 * passed to blockInteraction on the sheet's modifier.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.ContentType2
import app.compose.listitem.CaptionMode
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.ui.modifier.blockInteraction as disableClicksIfTrue
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.uimodel.DismissedBreachData
import app.ui.loader.IndeterministicLoader
import navigation.BackIconButton
import resources.StringResources

/**
 * ModalBottomSheet and its state need the Material3 opt-in, and testTagsAsResourceId needs the
 * Compose UI opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun DismissedBreachBottomSheetUi(
    breachDetailList: List<DismissedBreachData>,
    onDismiss: () -> Unit,
    isLoading: Boolean = false,
    onItemClick: (item: DismissedBreachData) -> Unit = {},
) {
    // With skipPartiallyExpanded set, the sheet has no half-open state, so it opens fully expanded
    // and hides straight from there.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    rememberScrollState()
    // onDismissRequest is what the sheet calls on a swipe down, a tap outside it or a system back,
    // so it shares the caller's onDismiss.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .disableClicksIfTrue(isLoading)
            .systemBarsPadding()
            // exposes test tags as resource ids for UI tests
            .semantics { testTagsAsResourceId = true },
        sheetState = sheetState,
        containerColor = LocalAppColors.current.background,
        dragHandle = {
            BackIconButton {
                // The drag handle slot holds a back button instead of a grab bar, and that button
                // is one more way to dismiss.
                onDismiss()
            }
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {
        // A Scaffold is used so the loader can go in bottomBar and innerPadding keeps the list
        // clear of it.
        Scaffold(
            modifier = Modifier
                .background(LocalAppColors.current.background),
            bottomBar = {
                if (isLoading) {
                    // The bottom bar only has content while loading, so when isLoading is false
                    // the bottom padding from innerPadding is zero.
                    Column {
                        IndeterministicLoader(Modifier.fillMaxWidth(), true)
                    }
                }

            }
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                Column(modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .fillMaxHeight()) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Column {

                            // The close icon calls the same onDismiss, so every way out of the
                            // sheet runs one callback.
                            CenterAlignedTopBar(
                                heading = stringResource(StringResources.dismissed_breaches_title),
                                buttonVariant = ButtonVariant.ICON,
                                drawableResId = DrawableIds.ic_close,
                                onButtonClick = {
                                    onDismiss()
                                }
                            )
                            // LazyColumn only composes the rows that are on screen, and an empty
                            // list shows just the title bar.
                            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                                // No key is given, so rows are tracked by their position in the
                                // list rather than by item identity.
                                items(breachDetailList) { item ->

                                    val title = item.date
                                    // The date is the row label and the monitoring email is its
                                    // caption, and CaptionMode.TRUE is passed so the caption line
                                    // is shown.
                                    val subTitle = item.monitoringEmail

                                    // The row tap and the right icon tap pass the same item, so
                                    // both lead to the same item action.
                                    ListWithPadding(
                                        listData = ListData(
                                            label = title,
                                            caption = subTitle,
                                            rightIcon = DrawableIds.ic_breach,
                                            rightIconColor = LocalAppColors.current.iconTint,
                                            rIconClick = { onItemClick(item) }
                                        ),
                                        contentType = ContentType2.TEXT,
                                        leadingType = ItemLeadingType.ICON,
                                        captionMode = CaptionMode.TRUE,
                                        onClick = { onItemClick(item) }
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
