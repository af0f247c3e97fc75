/*
 * Renders a PIN entry screen whose content comes entirely from the passed form state, and reports
 * edits through onPinChange and the end of an error shake through onShakeEnd. On first composition
 * it focuses the six-digit input and hides the software keyboard. Whenever pinInputState becomes
 * true, the input is shaken horizontally once and onShakeEnd is called after the shake. While
 * isLoading is true, an indeterminate loader fills the bottom bar and isLoading is also passed to
 * the scaffold's blockInput modifier.
 */
package app.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.compose.icon.drawTopBar
import app.compose.progress.TopBarLogoMode
import app.compose.progress.drawTopBarLogo
import app.login.EnterPinCodeViewModel
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import app.res.dimens.DrawableIds
import app.ui.modifier.blockInteraction as blockInput
import pinput.grouppin.GroupPinInput
import app.resources.AppStrings
import textblocks.TextAlignment
import textblocks.TextBlock
import textblocks.TextSizeType
import kotlin.math.roundToInt

/**
 * Every parameter has a default, so the screen can be composed with no arguments and then shows an
 * empty form without the optional top bar.
 */
@Composable
fun EnterPinCodeUI(
    formState: EnterPinCodeViewModel.EnterPinCodeFormState =EnterPinCodeViewModel.EnterPinCodeFormState(),
    showTopBar: Boolean =false,showTopBarLogo:Boolean = false,onPinChange: (String) -> Unit = {},onShakeEnd: () -> Unit = {},
    isLoading: Boolean = false
) {
    val focusRequester: FocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so this runs once when the screen enters composition and not on
    // recomposition: the pin input gets focus while the keyboard stays hidden.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.hide()
    }
    // Horizontal offset of the pin input in pixels, remembered so recompositions from form state
    // updates do not reset a running shake.
    val shake = remember { Animatable(0f) }

    // Shake the pin input while it is in the error state
    LaunchedEffect(formState.pinInputState) {
        if (formState.pinInputState) {
            // Snapping to zero first makes a restarted shake begin at rest. The whole shake lasts
            // 200 + 300 + 300 = 800 ms: out to 10 px, across to -10 px, then back to 0.
            shake.snapTo(0f)
            shake.animateTo(10f, tween(200))
            shake.animateTo(-10f, tween(300))
            shake.animateTo(0f, tween(300))
            // Compose cancels this effect if pinInputState changes before the animation completes,
            // and in that case onShakeEnd is not reached.
            onShakeEnd()
        }
    }
    Scaffold(
        modifier = Modifier
            .background(color =LocalAppColors.current.background)
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding()
            .blockInput(isLoading),
        topBar = {
            Column {
                if (showTopBar) {
                    drawTopBar(showBack = false, showClose = false, showMenu = false, showLogo = showTopBarLogo)
                }
                // The title is shown under the optional top bar, with an empty subtitle.
                drawTopBarLogo(title = stringResource(AppStrings.enterPinCodeTitle), subtitle = "", mode = TopBarLogoMode.NONE)
            }
        },
        bottomBar = {
            if (isLoading) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        },
        containerColor = LocalAppColors.current.background,
        content = { contentPadding ->
            Column(
                Modifier
                    .fillMaxSize()
                    .background(color =LocalAppColors.current.background)
                    .padding(contentPadding)
                    .padding(horizontal = AppDimens.screenPadding)
                    , verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(painter = painterResource(DrawableIds.pinCodeIcon), contentDescription = "pin code icon", modifier = Modifier
                    .height(56.dp).width(56.dp).align(Alignment.CenterHorizontally),tint = LocalAppColors.current.textPrimary)
                Spacer(Modifier.height(AppDimens.itemSpacing))
                TextBlock(size = TextSizeType.MEDIUM, alignment = TextAlignment.CENTER,
                    body = buildAnnotatedString {
                        // The text colour follows pinErrorState, while the shake and the input's
                        // isError follow pinInputState, so the two flags are independent.
                        withStyle(SpanStyle(color = if(formState.pinErrorState)LocalAppColors.current.error else LocalAppColors.current.textPrimary)) {
                            append(formState.pinValidateError)
                        }
                    }, showTitle = false, showBody = true)
                Spacer(Modifier.height(AppDimens.itemSpacing))
                // The offset lambda moves the input by shake.value rounded to whole pixels, so a
                // frame value of 7.6 places it 8 px to the right. The length guard in
                // onValueChange checks the current pinValue and not the new value, so with 5
                // digits stored the edit that adds the sixth digit is still forwarded.
                GroupPinInput(
                    modifier = Modifier.focusRequester(focusRequester).offset { IntOffset(shake.value.roundToInt(), 0) },
                    length = 6,
                    value = formState.pinValue,
                    onValueChange = {
                        // Ignore input once the full pin has been entered
                        if(formState.pinValue.length<6)
                            onPinChange(it)
                    },
                    isError = formState.pinInputState
                )
                // Fixed 10 dp gap at the bottom of the content column.
                Spacer(Modifier.height(10.dp))
            }
        }
    )

}
