/*
 * Builds one step of a router setup flow as a scrollable Compose screen: a header with a back
 * action, then step text, an item button, description text, an instruction line, an image card, a
 * next button and a troubleshooting link, stacked in one column. Navigation stays with the caller
 * through onBackClick and onClickNext. A remembered flag, set by the link and cleared by the
 * popup's dismiss callback, decides whether the troubleshooting popup is composed.
 * boldPrefixedText builds the instruction line by bolding its title part.
 */
package router.setup.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import app.resources.ResourceIds2
import app.resources.ThemeColors
import theme.appFontFamily
import onboard2.NormalText
import onboard2.cardImage
import ui.basic.PopUpCancelBtn
import ui.basic.centeredTextBlue
import ui.basic.headerLayout

/**
 * textColor is shared by the next button, the troubleshooting link and the popup. imageResId is
 * passed straight to the image card.
 */
@Composable
fun RouterSetupFourthPageUi(
    textColor: Color,
    stepText: String,
    description:String="",
    imageResId: Int,
    onBackClick: () -> Unit,
    onClickNext: () -> Unit
) {
    // remember keeps the flag across recompositions only. It is not rememberSaveable, so the popup
    // closes if the activity is recreated.
    var showTroubleShootingPopup by remember { mutableStateOf(false) }

    // windowInsetsPadding keeps the whole scaffold clear of the status and navigation bars. The
    // innerPadding handed to the content lambda then pushes the column below the topBar header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                showCloseIcon = false,
                headerTitle = stringResource(ResourceIds2.setupHeaderTitle),
                buttonText = "",
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            // Main scrollable content
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {


                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // Both text blocks use the same 16dp side padding as every other block in the
                    // column, so their edges line up.
                    NormalText(stepText, colorResource(ThemeColors.bodyText))
                }
                Spacer(modifier = Modifier.height(5.dp))
                ButtonItem(
                    title = stringResource(ResourceIds2.itemLabel),
                    testId = "",
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(8.dp))
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    NormalText(description, colorResource(ThemeColors.bodyText))
                }
                Spacer(modifier = Modifier.height(16.dp))

                // Instructions box
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // The title and body resources are joined into one centered paragraph. For
                    // example, "Note" and "Check the cable" render as "Note Check the cable" with
                    // only "Note" in bold.
                    Text(
                        text = boldPrefixedText(
                            stringResource(ResourceIds2.instructionTitle),
                            stringResource(ResourceIds2.instructionBody)
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(ThemeColors.bodyText),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily
                        )
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                // Image card
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // The card is always 340dp tall and fills the padded width, so its aspect
                    // ratio changes with screen width.
                    cardImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(340.dp),
                        imageRes = imageResId
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                // Button
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                ) {
                    // The label and test id both come from string resources. The click only
                    // forwards to onClickNext and does not touch the popup flag.
                    PopUpCancelBtn(
                        label = stringResource(ResourceIds2.nextButtonTitle),
                        color = textColor,
                        cancelBtnTestId = stringResource(ResourceIds2.nextButtonText),
                        onClick = { onClickNext() }
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))

                // TroubleShooting Help Section
                centeredTextBlue(

                    label = stringResource(ResourceIds2.troubleshootingHelp),
                    color =textColor
                ) { showTroubleShootingPopup = true }
                Spacer(modifier = Modifier.height(24.dp))

                // TroubleShooting popup
                if (showTroubleShootingPopup) {
                    // The popup sits inside the scrolling column, after the last spacer. Setting
                    // the flag back to false in onDismiss removes it from composition; without
                    // that reset it would stay shown.
                    TroubleShootingPopupWindow(
                        color=textColor,
                        onDismiss = {
                            showTroubleShootingPopup = false

                        }
                    )
                }
            }
        }
    }
}

// Bold first part, followed by a space and the plain second part
fun boldPrefixedText(value: String, value2: String): AnnotatedString = buildAnnotatedString {
    // Only value is wrapped in the bold SpanStyle, so the span ends exactly at its last character.
    withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
        append(value)
    }
    // The space is appended outside withStyle, so it is not bold. It is always added, even when
    // either string is empty.
    append(" ")
    // value2 carries no span and takes the style given by the Text that displays it.
    append(value2)
}
