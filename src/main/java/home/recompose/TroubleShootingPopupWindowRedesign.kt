/*
 * Shows a troubleshooting tips panel as a bottom-anchored dialog that slides up from below when it
 * first appears and slides back down before it is removed. A single MutableTransitionState drives
 * the AnimatedVisibility, and every way out of the dialog (back press or outside tap, the back
 * icon, the top bar icon and the primary button) goes through dismissAfterDelay. That function
 * sets the state's target to false and then calls onDismiss after a delay that matches the exit
 * animation. The flags decide whether the logo header and the centred detail message are shown,
 * while the tip rows, section header and footer always render.
 */
package home.recompose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.compose.icon.ButtonVariant as CheckboxButtonVariant
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.progress.showCustomTopBarLogo
import header.HeaderStyle
import app.button.LineThickness
import app.button.SectionHeaderDelegate
import app.resources.ColorResources
import app.resources.ResourceIds2
import resources.StringResources
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import app.theme.LocalAppColors
import app.theme.AppDimens
import navigation.BackIconButton
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The caller still owns whether this dialog exists: it should stop composing it when onDismiss
 * fires. showCloseIcon only has an effect when showLogo is true, because it is passed only to the
 * logo header. For example, showLogo = false with showCloseIcon = true shows neither.
 */
@Composable
fun TroubleShootingPopupWindowRedesign(
    onDismiss: () -> Unit,
    showLogo: Boolean = false,
    showCloseIcon: Boolean = false,
    showDetails: Boolean = false
) {
    // Starting at false rather than true is what makes the enter slide run. The panel is composed
    // hidden, then the effect below flips the target, so AnimatedVisibility animates from hidden
    // to shown. If it started at true, the panel would simply appear in place.
    val visible   = remember { MutableTransitionState(false) }

    // Keyed on Unit, so this runs once when the dialog enters composition and not on later
    // recompositions. Recompositions therefore cannot reopen a panel that is sliding out.
    LaunchedEffect(Unit) { visible.targetState = true }

    // The delayed onDismiss runs in this scope, which is tied to this composition. If the
    // composable leaves composition before the delay ends, the coroutine is cancelled and
    // onDismiss is not called from it.
    val scope = rememberCoroutineScope()

    // Turning off the platform default width lets the card span the full screen width. Setting the
    // window gravity to bottom makes the upward slide read as a sheet rising from the screen's
    // lower edge. The window is reached through the dialog view's parent.
    Dialog(
        onDismissRequest = {
            dismissAfterDelay(visible, scope, onDismiss)
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        (LocalView.current.parent as DialogWindowProvider)
            .window.setGravity(Gravity.BOTTOM)

        // Both transitions use the element's own full height as the offset. For example, a card
        // 600 px tall enters starting 600 px below its resting place, moves to 0, and exits back
        // to +600 px. Each run takes 400 ms.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(tween(400, easing = FastOutSlowInEasing)) { it },
            exit  = slideOutVertically(tween(400, easing = FastOutSlowInEasing)) { it }
        ) {
            // The background uses 16 dp corners while the card inside uses 18 dp top corners and
            // square bottom corners. The card's own container colour is what shows over it.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(
                        colorResource(ColorResources.popupBackground),
                        RoundedCornerShape(16.dp)
                    )
                    .semantics(mergeDescendants = false) {
                        // Marking the box as a traversal group makes accessibility services finish
                        // its contents before moving elsewhere. mergeDescendants = false keeps
                        // each child separately focusable.
                        isTraversalGroup = true
                    }
            ){
            // Only the top corners are rounded because the dialog sits against the bottom edge of
            // the screen.
            Card(
                shape = RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 18.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                ),
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = LocalAppColors.current.cardBackground
                )
            ) {
                // Vertical scrolling keeps the lower tips and the dismiss button reachable when
                // the content is taller than the window.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Routed through dismissAfterDelay like the other exits, so the panel slides
                    // down before onDismiss is called.
                    BackIconButton(onClick = {
                        dismissAfterDelay(visible, scope, onDismiss)
                    })

                    // When showLogo is false, the back icon is followed directly by the centred
                    // top bar.
                    if (showLogo) showCustomTopBarLogo(
                        showBackButton = false,
                        showTitle = false,
                        showMenu = false,
                        showCloseIcon = showCloseIcon
                    )

                    // The top bar's icon click is one more dismissal path with the same animated
                    // exit.
                    CenterAlignedTopBar(
                        title = stringResource(StringResources.popupTitle),
                        variant = ButtonVariant.ICON,
                        iconRes = ResourceIds2.topBarIcon,
                        onClick = {
                            dismissAfterDelay(visible, scope, onDismiss)
                        }
                    )

                    // The 8 dp inset applies to every row below and adds to any padding a row sets
                    // itself.
                    Column(modifier = Modifier.padding(horizontal = 8.dp)) {

                        // When showDetails is false, the message is left out and the first tip
                        // follows straight after the top bar.
                        if (showDetails) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = AppDimens.textHorizontalPadding),
                                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(StringResources.popupDetails),
                                    modifier = Modifier.fillMaxWidth(),
                                    color = LocalAppColors.current.messageText,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 24.sp,
                                    style = TextStyle(
                                        fontSize = AppDimens.messageFontSize,
                                        fontWeight = FontWeight(AppDimens.messageFontWeight),
                                        fontFamily = AppDimens.messageFontFamily
                                    )
                                )
                            }
                        }

                        // The two opening tips share the same icon and the primary tint, unlike
                        // the section tips further down.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            ListWithPadding(
                                listData = ListData(
                                    label = stringResource(StringResources.firstTip)
                                ),
                                contentType = ContentType2.ICON,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = ResourceIds2.tipIcon,
                                iconTint = LocalAppColors.current.iconTint,
                                captionMode = CaptionMode.FALSE
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            ListWithPadding(
                                listData = ListData(
                                    label = stringResource(StringResources.secondTip)
                                ),
                                contentType = ContentType2.ICON,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = ResourceIds2.tipIcon,
                                iconTint = LocalAppColors.current.iconTint,
                                captionMode = CaptionMode.FALSE
                            )
                        }

                        // The 20 dp above and 16 dp below set the section header apart from the
                        // tips around it.
                        Spacer(Modifier.height(20.dp))

                        SectionHeaderDelegate(
                            stringResource(StringResources.sectionHeader),
                            showDivider = false,
                            thickness = LineThickness.THIN,
                            style = HeaderStyle.DEFAULT
                        )
                        Spacer(Modifier.height(16.dp))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Joining the tip and its note with two newlines leaves one blank line
                            // between them inside a single list item. For example, "A" + "\n\n" +
                            // "B" renders as A, an empty line, then B.
                            ListWithPadding(
                                listData = ListData(
                                    label = stringResource(StringResources.sectionFirstTip) +
                                            "\n\n" +
                                            stringResource(id = StringResources.sectionFirstTipNote)
                                ),
                                contentType = ContentType2.ICON,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = ResourceIds2.sectionTipIcon,
                                iconTint = LocalAppColors.current.iconTint,
                                captionMode = CaptionMode.FALSE
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This tip differs from its neighbours only in the secondary icon
                            // tint.
                            ListWithPadding(
                                listData = ListData(
                                    label = stringResource(StringResources.sectionSecondTip)
                                ),
                                contentType = ContentType2.ICON,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = ResourceIds2.sectionTipIcon,
                                iconTint = LocalAppColors.current.secondaryIconTint,
                                captionMode = CaptionMode.FALSE
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This tip uses the tertiary tint, so the three section tips share one
                            // icon but each has its own colour.
                            ListWithPadding(
                                listData = ListData(
                                    label = stringResource(StringResources.sectionThirdTip)
                                ),
                                contentType = ContentType2.ICON,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = ResourceIds2.sectionTipIcon,
                                iconTint = LocalAppColors.current.tertiaryIconTint,
                                captionMode = CaptionMode.FALSE
                            )
                        }

                        // The footer's horizontal inset adds up from three sources: 8 dp from the
                        // outer column, 24 dp from this row and 16 dp on the text. That gives 48
                        // dp on each side from the card edge.
                        Spacer(Modifier.height(8.dp))

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(StringResources.footerMessage),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                color = LocalAppColors.current.messageText,
                                textAlign = TextAlign.Center,
                                lineHeight = 24.sp,
                                style = TextStyle(
                                    fontSize = AppDimens.messageFontSize,
                                    fontWeight = FontWeight(AppDimens.messageFontWeight),
                                    fontFamily = AppDimens.messageFontFamily
                                )
                            )
                        }

                        // The 16 dp padding on all sides spaces the button from the footer text
                        // and from the bottom of the card.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The primary button is the main explicit exit. It uses the same
                            // animated dismissal as the back press, the back icon and the top bar
                            // icon.
                            FullWidthButton(
                                text = stringResource(id = StringResources.dismissButtonLabel),
                                iconPlacement = IconPlacement.NONE,
                                variant = app.ui.component.ButtonVariant.PRIMARY,
                                state = ComponentState.ENABLED,
                                onClick = {
                                    dismissAfterDelay(visible, scope, onDismiss)
                                }
                            )
                        }
                    }
                }
            }}
        }
    }
}

/**
 * The order of the two steps matters. Setting the target to false starts the 400 ms exit slide at
 * once, and the caller is told only afterwards. The delay must stay equal to the exit tween's
 * duration: if it were shorter, the dialog would be removed mid-slide, and if it were longer, an
 * empty window would linger after the panel has gone.
 */
private fun dismissAfterDelay(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Hide the card first, then dismiss once the 400 ms exit animation has run.
    visible.targetState = false
    // launch returns straight away, so the click or dismiss handler does not wait for the
    // animation.
    scope.launch {
        // delay suspends the coroutine without blocking the main thread, which is why the exit
        // animation can keep drawing while it waits.
        delay(400)
        onDismiss()
    }
}
