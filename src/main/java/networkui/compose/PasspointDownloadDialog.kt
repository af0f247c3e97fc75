/*
 * Shows a modal dialog that names the given network and keeps its Download button inactive until
 * the user ticks an agreement checkbox. The caller owns the isDownloading and isLoading flags and
 * passes them in, while the dialog itself keeps only the checkbox state. Loading greys out the
 * checkbox label and its link, disables both buttons and places a loading-state button over the
 * checkbox. Downloading locks the checkbox and puts the Download button into its loading state.
 * Results leave only through the onDownload, onCancel and onNetworkNameClick callbacks.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.compose.checkbox.CheckBoxState as CheckboxState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import mirolin.LabelledCheckBox
import resources.Strings

@Composable
fun PasspointDownloadDialog(
    networkName: String,
    isDownloading: Boolean = false,
    isLoading: Boolean = false,
    onNetworkNameClick: () -> Unit = {},
    onCancel: () -> Unit,
    onDownload: () -> Unit
) {
    // The context is read only to compare the running package name.
    val context = LocalContext.current
    // The branded app package uses its own link color
    val isAlternateBrand = context.packageName.equals(
        "com.brightspeed.smarthome",
        ignoreCase = true
    )

    // Held with remember, so the tick survives recomposition but resets when the dialog leaves
    // composition. It starts unchecked, so Download starts disabled.
    var isTermsAccepted by remember { mutableStateOf(false) }

    // Builds the checkbox label as plain text followed by an underlined clickable link. It is
    // built during composition because stringResource and LocalAppColors are composable reads, and
    // it is rebuilt on each recomposition so its colors follow isLoading.
    val titleText = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = if (isLoading) {
                    // The label dims while loading to match the disabled checkbox.
                    LocalAppColors.current.textDisabled
                } else {
                    LocalAppColors.current.textPrimary
                }
            )
        ) {
            append(stringResource(Strings.checkboxLabel))
        }
        // The link's tag is the same resource string as its visible text.
        withLink(
            link = LinkAnnotation.Clickable(tag = stringResource(Strings.checkboxLink)) {
                // Taps on the link are ignored while loading, matching its disabled color.
                // Downloading alone does not block the link.
                if (!isLoading) {
                    onNetworkNameClick()
                }
            }
        ) {
            withStyle(
                style = SpanStyle(
                    color = if (isLoading) {
                        LocalAppColors.current.textDisabled
                    } else if (isAlternateBrand) {
                        LocalAppColors.current.linkAlternate
                    } else {
                        LocalAppColors.current.link
                    },
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(stringResource(Strings.checkboxLink))
            }
        }
    }

    // Back press and outside taps are both turned off, so the dialog stays on screen for as long
    // as the caller keeps composing it. Turning off the platform default width lets the Box below
    // fill the window, which makes the custom scrim and the 90% card width possible.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Draws its own scrim at 55% opacity over the whole window and centres the card on it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.55f)),
            contentAlignment = Alignment.Center
        ) {
            // The card takes 90% of the available width and grows to the height of its content.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight(),
                shape = RoundedCornerShape(AppDimens.cornerRadius),
                color = LocalAppColors.current.surface
            ) {
                Column(
                    modifier = Modifier.padding(AppDimens.contentPadding),
                    verticalArrangement = Arrangement.spacedBy(AppDimens.spacing),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(Strings.dialogTitle),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = LocalAppColors.current.textPrimary,
                            fontSize = AppDimens.titleFontSize,
                            fontWeight = FontWeight(AppDimens.titleFontWeight),
                            fontFamily = AppDimens.fontFamily,
                            lineHeight = (AppDimens.titleFontSize.value * 1.2f).sp
                        )
                    )

                    // The message is the prefix, a space, the bold network name, a space, then the
                    // suffix. The spaces are added here, so the string resources need no padding.
                    // The name is drawn in the primary color against the secondary body text.
                    Text(
                        text = buildAnnotatedString {
                            append(stringResource(Strings.messagePrefix))
                            append(" ")
                            withStyle(
                                style = SpanStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(networkName)
                            }
                            append(" ")
                            append(stringResource(Strings.messageSuffix))
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = LocalAppColors.current.textSecondary,
                            fontSize = AppDimens.bodyFontSize,
                            fontWeight = FontWeight(AppDimens.bodyFontWeight),
                            fontFamily = AppDimens.fontFamily,
                            lineHeight = (AppDimens.bodyFontSize.value * 1.4f).sp
                        )
                    )

                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The checkbox shows as disabled when either flag is set. The toggle
                        // lambda checks both flags again, so a click that still arrives while
                        // locked cannot flip the tick.
                        LabelledCheckBox(
                            isTermsAccepted,
                            titleText,
                            if (isDownloading || isLoading) {
                                CheckboxState.DISABLED
                            } else {
                                CheckboxState.ENABLED
                            },
                            "",
                            false,
                            false,
                            {
                                if (!isDownloading && !isLoading) {
                                    isTermsAccepted = !isTermsAccepted
                                }
                            }
                        )

                        // Box stacks its children, so this 32dp loading-state button is drawn
                        // centred on top of the checkbox while loading.
                        if (isLoading) {
                            Box(
                                modifier = Modifier.size(32.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                FullWidthButton(
                                    text = "",
                                    variant = ButtonVariant.TEXT,
                                    iconPlacement = IconPlacement.NONE,
                                    state = ComponentState.LOADING,
                                    onClick = {}
                                )
                            }
                        }
                    }

                    // Adds 4dp on top of the column's regular spacing before the buttons.
                    Spacer(modifier = Modifier.height(4.dp))

                    FullWidthButton(
                        text = stringResource(Strings.download),
                        variant = ButtonVariant.PRIMARY,
                        iconPlacement = IconPlacement.NONE,
                        state = when {
                            // The state is chosen in order. Loading forces DISABLED, then
                            // downloading shows LOADING, and only then does the tick decide. For
                            // example, if downloading with the box ticked, the button shows
                            // LOADING; if the box is unticked with neither flag set, it shows
                            // DISABLED.
                            isLoading -> ComponentState.DISABLED
                            isDownloading -> ComponentState.LOADING
                            isTermsAccepted -> ComponentState.ENABLED
                            else -> ComponentState.DISABLED
                        },
                        onClick = {
                            if (isTermsAccepted && !isDownloading) {
                                // This is reached only when the box is ticked and no download is
                                // running, so further taps during a download do not call
                                // onDownload again.
                                onDownload()
                            }
                        }
                    )

                    FullWidthButton(
                        text = stringResource(Strings.cancel),
                        variant = ButtonVariant.TEXT,
                        iconPlacement = IconPlacement.NONE,
                        state = if (isLoading) {
                            // Cancel is disabled only while loading. It stays usable during a
                            // download.
                            ComponentState.DISABLED
                        } else {
                            ComponentState.ENABLED
                        },
                        onClick = onCancel
                    )
                }
            }
        }
    }
}
