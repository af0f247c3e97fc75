/*
 * Shows a bottom-sheet dialog with a Wi-Fi QR code for a network and a share button. showQrDialog
 * builds a WIFI payload from the admin SSID, password and type, escaping the SSID and password
 * with escapeWifiField. It turns that payload into a bitmap and lays out a handle, title,
 * description, framed QR image and button in a Dialog pinned to the bottom of its window. One
 * MutableTransitionState drives visibility: a launched effect sets it to true so the sheet slides
 * in. On a dismiss request, hideDialog sets it to false and calls onDismiss 400 ms later, which
 * matches the length of the slide animations.
 */
package app.mynetwork

import android.graphics.Bitmap
import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

/**
 * The opt-in is needed for testTagsAsResourceId, which is set on the sheet's column.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun showQrDialog(
    titleTextColor: Long,
    ssid: String ="",
    ssidAdmin: String ="",
    passwordAdmin: String ="",
    ssidType: String ="",
    qrCodeBitmap: Bitmap? = null,
    onDismiss: () -> Unit,
    onShareClick: () -> Unit

) {
    // Starts at false and the effect below sets true, so the sheet slides in on first display.
    val isVisible = remember { MutableTransitionState(false) }

    // Keyed on Unit, so this runs once when the dialog enters composition and does not replay the
    // slide-in on recomposition.
    LaunchedEffect(Unit){
        isVisible.targetState = true
    }

    // This scope belongs to this composition and runs the delayed dismissal in hideDialog, so it
    // is cancelled if the dialog leaves composition first.
    val coroutineScope = rememberCoroutineScope()

    // Wi-Fi network QR payload, with special characters in the SSID and password escaped with a
    // backslash. For example, type "WPA", SSID "Home" and
    // password "pw1" give "WIFI:T:WPA;S:Home;P:pw1;;". With the empty defaults it is
    // "WIFI:T:;S:;P:;;".
    val qrCodeText = "WIFI:T:$ssidType;S:${escapeWifiField(ssidAdmin)};P:${escapeWifiField(passwordAdmin)};;"

    // This bitmap is built from qrCodeText; when it is null, only the frame image is drawn further
    // down.
    val qrCodeBitmap = createQrCodeBitmap(qrCodeText)

    // These strings are read here because semantics blocks are not composable, so stringResource
    // cannot be called inside them.
    val handleString = stringResource(StringIds.dialogHandle)
    val accessQrDialogTitleString = stringResource(StringIds.accessQrDialogTitle)
    val accessQrDialogContentString = stringResource(StringIds.accessQrDialogContent)

    // A system dismiss, such as a back press or an outside tap, goes through hideDialog so the
    // sheet animates out before onDismiss runs.
    Dialog(
        onDismissRequest = {
            hideDialog(isVisible, coroutineScope = coroutineScope) {
                onDismiss()
            }
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Inside a Compose Dialog the view's parent provides the dialog window. Bottom gravity,
        // together with usePlatformDefaultWidth = false, lets the sheet sit at the screen's bottom
        // edge.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // Both slides use an offset equal to the content's full height, so the sheet enters from
        // just below the window and leaves the same way. The 400 ms duration must stay equal to
        // the delay in hideDialog.
        AnimatedVisibility(
            visibleState = isVisible,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 400, easing = LinearEasing),
                initialOffsetY = { it }),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 400, easing = LinearEasing),
                targetOffsetY = { it })
        ) {
            // Only the top corners are rounded, because the bottom edge meets the bottom of the
            // window.
            Column(
                modifier = Modifier
                    .background(
                        Color.White,
                        RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)
                    )
                    .padding(horizontal = 16.dp)
                    .semantics {
                        // This exposes test tags in this subtree as resource ids to UI automation
                        // tools.
                        testTagsAsResourceId = true
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ){
                // This source is paired with indication = null, so tapping the handle shows no
                // ripple.
                val interactionSource = remember { MutableInteractionSource() }

                Box(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 26.dp)
                        .width(41.dp)
                        .clickable(indication = null, interactionSource = interactionSource) {
                            onDismiss()
                        }
                ) {
                    // This 3 dp by 41 dp bar is the visible handle; its content description comes
                    // from handleString.
                    Spacer(
                        modifier = Modifier
                            .height(3.dp)
                            .width(41.dp)
                            .background(
                                color = colorResource(ColorIds.secondaryText),
                                shape = RoundedCornerShape(1.5.dp)
                            )
                            .semantics {
                                contentDescription = handleString
                            }
                    )
                }

                // The title shows ssid, while the QR payload and the description below use
                // ssidAdmin.
                Text(
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .semantics {
                            contentDescription = accessQrDialogTitleString
                        },
                    text = ssid,
                    color = colorResource(id = ColorIds.primaryText),
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily(),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )

                // The qrDialogContent string is formatted with ssidAdmin as its argument.
                Text(
                    modifier = Modifier
                        .padding(bottom = 22.dp)
                        .semantics {
                            contentDescription = accessQrDialogContentString
                        },
                    text = stringResource(StringIds.qrDialogContent, ssidAdmin),
                    color = colorResource(id = ColorIds.secondaryText),
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                // The frame is 185 dp and the QR is 150 dp, both centred, which leaves a 17.5 dp
                // margin on each side inside the frame.
                Box(
                    modifier = Modifier
                        .size(185.dp)
                        .align(Alignment.CenterHorizontally)

            ){
                Image(
                    painter = painterResource(DrawableIds.qrCodeFrame),
                    contentDescription = null,
                    modifier = Modifier
                        .size(185.dp)
                        .align(Alignment.Center)
                )

                    qrCodeBitmap?.let {
                        Image(
                            bitmap = qrCodeBitmap.asImageBitmap(),
                            contentDescription = "QR Code",
                            modifier = Modifier
                                .width(150.dp)
                                .height(150.dp)
                                .align(Alignment.Center),

                            )
                    }

                }

                Spacer(modifier = Modifier.height(32.dp))

                val buttonTextQr = stringResource(StringIds.accessShareQrButton)

                // The button only calls onShareClick, so the dialog stays open after sharing.
                QrDialogButton(
                    backgroundColor = titleTextColor,
                    text = stringResource(StringIds.shareQrButton),
                    contentDescription = buttonTextQr
                ) {
                    onShareClick()
                }


                Spacer(modifier = Modifier.height(38.dp))

            }
        }

    }

}

/**
 * Starts the exit animation and calls onDismiss once it has had time to finish.
 */
private fun hideDialog(
    isVisible: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Repeated dismiss requests during the exit animation return here, so onDismiss is not
    // scheduled twice.
    if (!isVisible.targetState) return
    isVisible.targetState = false
    // Let the exit animation finish before dismissing the dialog
    coroutineScope.launch {
        delay(400L)
        onDismiss()
    }
}

/**
 * Backslashes are escaped first so the backslashes added for ";", "," and ":" are not doubled
 * afterwards. For example, "a;b\c" becomes "a;b\\c" and then "a\;b\\c", and "x:y" becomes "x\:y".
 */
fun escapeWifiField(value: String): String =
    value.replace("\\", "\\\\")
        .replace(";", "\\;")
        .replace(",", "\\,")
        .replace(":", "\\:")
