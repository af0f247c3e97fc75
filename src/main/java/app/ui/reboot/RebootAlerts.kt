/*
 * Shows a bottom-anchored, full-width dialog that asks the user to confirm rebooting a named
 * device. When isRebootInProgress is true, the title, message and button label switch to their
 * in-progress texts. The caller owns all state: dismissal, reboot and cancel are reported only
 * through the three callbacks, and the caller must recompose with isRebootInProgress set to move
 * the dialog into its in-progress look. In that state the cancel button is removed and the confirm
 * row is drawn at half opacity. The color Long is turned into a Compose Color and used for both
 * buttons.
 */
package app.ui.reboot

import app.res.dimens.DrawableIds
import resources.ColorIds
import app.res.dimens.StringIds
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.constraintlayout.compose.ConstraintLayout
import ui.basic.PopUpCancelBtn
import ui.basic.alertConfirmButton
import theme.appFontFamily

/**
 * The opt-in is required because testTagsAsResourceId, set further down, is experimental Compose
 * UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RebootDialog(
    color: Long,
    onDismiss: () -> Unit,
    onReboot: () -> Unit,
    onClickCancel: () -> Unit,
    isRebootInProgress: Boolean = false,
    deviceName: String = ""
) {
    // These two descriptions are resolved once and attached to the title and message below. Screen
    // readers therefore announce these fixed texts whichever title or message is actually shown,
    // including the in-progress ones.
    val txt = stringResource(StringIds.rebootTitleDescription)
    val txt1 = stringResource(StringIds.rebootMessageDescription)

    // Turning off usePlatformDefaultWidth lets the content span the whole screen width instead of
    // the platform's narrower dialog width. A back press or an outside tap calls onDismiss even
    // while a reboot is in progress.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // This runs on every recomposition of the dialog content. The cast assumes the composed
        // view's parent is the dialog's own window provider.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        Surface(
            modifier = Modifier
                .semantics(false) {
                    // This exposes the testTag values below as resource IDs, so instrumentation
                    // tests can find the swipe bar and buttons by id. Passing false means
                    // descendant semantics are not merged.
                    testTagsAsResourceId = true
                },
            shape = RoundedCornerShape(
                topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 0.dp
            ),
            color = Color.White
        ) {

            //<editor-fold desc="Main Content">
            ConstraintLayout(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
            ) {

                // swipeBar is centred along the top edge, and et (the content column) is placed
                // directly beneath it.
                val (swipeBar, et) = createRefs()

                //<editor-fold desc="Swipe Indicator">
                Image(
                    painter = painterResource(id = DrawableIds.swipeIndicator),
                    contentDescription = null,
                    modifier = Modifier
                        .height(10.dp)
                        .width(48.dp)
                        .clickable {
                            // Tapping the indicator uses the same onDismiss path as a back press;
                            // no drag gesture is attached here.
                            onDismiss()
                        }
                        .constrainAs(swipeBar) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .testTag(stringResource(StringIds.swipeBarTag))
                )

                //</editor-fold>


                Column(
                    modifier = Modifier
                        .padding(
                            start = 16.dp,
                            top = 30.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        )
                        .fillMaxWidth()
                        .constrainAs(et) {
                            // Only the start edge is linked; the column's width comes from
                            // fillMaxWidth together with its horizontal padding.
                            top.linkTo(swipeBar.bottom)
                            start.linkTo(parent.start)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The icon is decorative, so it has no content description. Because padding
                    // follows size, the 48dp box keeps 8dp at the bottom, which leaves a 48×40dp
                    // drawing area.
                    Icon(
                        painter = painterResource(id = DrawableIds.alertIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(48.dp)
                            .padding(bottom = 8.dp),
                        tint = colorResource(ColorIds.iconTint)
                    )


                    // The normal title formats deviceName into StringIds.rebootDeviceTitle; for
                    // example, "Router" fills that string's placeholder. The in-progress title
                    // ignores deviceName.
                    Text(
                        text = if (isRebootInProgress) stringResource(StringIds.rebootInProgress) else stringResource(
                            StringIds.rebootDeviceTitle, deviceName
                        ),
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .semantics {
                                // This replaces the spoken text with the fixed title description
                                // resolved at the top.
                                contentDescription = txt
                            },
                        color = colorResource(ColorIds.titleText),
                        fontSize = 18.sp,
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )


                    // The message follows the same in-progress switch as the title, but here the
                    // resource id is chosen before one stringResource call.
                    Text(
                        text = stringResource(if (isRebootInProgress) StringIds.rebootInProgressMessage else StringIds.rebootMessage),
                        modifier = Modifier
                            .padding(bottom = 25.dp)
                            .semantics {
                                contentDescription = txt1
                            }, // Set content description
                        color = colorResource(ColorIds.messageText),
                        fontSize = 14.sp,
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )


                    // The alpha dims the whole 45dp row, confirm button included, to 0.5 while in
                    // progress and leaves it fully opaque otherwise.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp)
                            .alpha(if (isRebootInProgress) 0.5F else 1f),
                        contentAlignment = Alignment.Center
                    ) {


                        // The arguments are positional: test tag, label, button colour, click
                        // handler, and then the in-progress flag. The label switches to the same
                        // in-progress text used by the title.
                        alertConfirmButton(
                            stringResource(StringIds.rebootButtonTag),
                            stringResource(if (isRebootInProgress) StringIds.rebootInProgress else StringIds.rebootButtonLabel),
                            Color(color),
                            {
                                onReboot()
                            },
                            isRebootInProgress
                        )
                    }

                    // Once a reboot is in progress, both the cancel button and its spacer are
                    // removed. The only way left to close the dialog is the dismiss paths.
                    if (!isRebootInProgress) {
                        Spacer(Modifier.height(10.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(45.dp),
                            contentAlignment = Alignment.Center
                        ) {

                            // Cancel reports through onClickCancel rather than onDismiss, so the
                            // caller can tell an explicit cancel apart from a swipe-bar tap, back
                            // press or outside tap. It uses the same colour as the confirm button.
                            PopUpCancelBtn(
                                false,
                                Color(color),
                                stringResource(StringIds.cancel),
                                stringResource(StringIds.cancelButtonTag),
                                {
                                    onClickCancel()
                                }
                            )
                        }
                    }

                    // This gap appears in both states and adds to the column's 16dp bottom
                    // padding.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
            //</editor-fold>
        }
    }

}
