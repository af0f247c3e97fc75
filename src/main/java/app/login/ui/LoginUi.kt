/*
 * Draws a stateless Compose login screen: a background image with a scrolling column of welcome
 * text, email and password fields, a forgot-password link, a location dropdown and login and
 * sign-up buttons, plus an optional remote logo pinned to the bottom. All displayed data comes in
 * through formState and selectedItem, and every user action goes back out through the callback
 * parameters, so the caller owns validation, selection and navigation. The column's bottom padding
 * and the logo both depend on logoUrl being non-empty, which keeps the scrolling content clear of
 * the 115 dp logo area.
 */
package app.login.ui

import app.login.MainState as LoginState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.AppStrings
import app.resources.ImageAssets
import ui.basic.AppNameText
import ui.basic.CenteredText
import ui.basic.InputFields
import ui.basic.DropDownMenu
import ui.basic.PageDescriptionText
import ui.basic.PageTitleText
import ui.basic.PasswordInputField
import ui.basic.WelcomeText
import ui.basic.WhiteBorderButton
import ui.basic.linkingText
import ui.basic.whiteButton
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The email and password fields are controlled: they show formState values and pass each edit to
 * emailValidator or passwordValidator. The text on screen changes only after the caller updates
 * formState and this function recomposes.
 */
@Composable
fun LoginAuthUi(
        appName: String = "",
        logoUrl: String = "",
        selectedItem: String,
        backgroundColor: Color,
        formState: LoginState,
        onForgotPasswordClick: () -> Unit,
        emailValidator: (String) -> Unit,  // Người dùng gõ tới đâu hàm tự động nhận String tới đó
        passwordValidator: (String) -> Unit,
        onLocationChanged: (String) -> Unit,
        onSignUpClick: () -> Unit,
        onLoginClick: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The interaction source is remembered so the same instance survives recomposition. It is
    // paired with indication = null below, so a tap on the empty background shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Layers stack in order. The colour is painted first and the image is stretched over it with
    // FillBounds, so the colour shows only where the image is transparent. The logo is declared
    // after the column, so it draws on top of it.
    Box(
            modifier =
                    Modifier.fillMaxSize()
                            .background(backgroundColor)
                            .paint(
                                    painterResource(id = ImageAssets.loginBackground),
                                    contentScale = ContentScale.FillBounds
                            ),
            contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here. The inset padding comes first and keeps content out of the
        // system bars. The clickable comes before the inner padding, so the padded margins also
        // dismiss the keyboard. That padding comes before verticalScroll, so the 115 dp bottom gap
        // stays outside the scrolling viewport and content never scrolls under the logo.
        Column(
                modifier =
                        Modifier.fillMaxSize()
                                .windowInsetsPadding(WindowInsets.systemBars)
                                .clickable(
                                        indication = null,
                                        interactionSource = interactionSource
                                ) {
                                    // A tap outside any field drops focus and hides the keyboard.
                                    // The controller can be null, hence the safe call.
                                    focusManager.clearFocus()
                                    keyboardController?.hide()
                                }
                                .padding(
                                        start = 20.dp,
                                        top = 0.dp,
                                        end = 15.dp,
                                        bottom = if (logoUrl.isNotEmpty()) 115.dp else 0.dp
                                )
                                .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            WelcomeText(label = stringResource(id = AppStrings.welcome))
            Spacer(modifier = Modifier.height(1.dp))
            AppNameText(text = appName)
            Spacer(modifier = Modifier.height(20.dp))

            PageTitleText(stringResource(id = AppStrings.login))
            Spacer(modifier = Modifier.height(5.dp))

            PageDescriptionText(label = stringResource(id = AppStrings.loginDescription))
            Spacer(modifier = Modifier.height(25.dp))

            InputFields(
                    label = stringResource(id = AppStrings.emailLabel),
                    value = formState.email,
                    showIcon = formState.emailError.asString().isEmpty() && formState.email.isNotEmpty(),
                    testId = stringResource(id = AppStrings.emailDescription),
                    onValueChange = emailValidator
            )
            Spacer(modifier = Modifier.height(15.dp))

            // Unlike the email field, this one gets no icon flag. It only receives labels and test
            // identifiers, plus the same controlled value and callback pattern.
            PasswordInputField(
                    label = stringResource(id = AppStrings.passwordLabel),
                    value = formState.password,
                    onValueChange = passwordValidator,
                    testId = stringResource(id = AppStrings.showPassword),
                    eyeIconId = stringResource(id = AppStrings.hidePassword)
            )
            Spacer(modifier = Modifier.height(5.dp))

            // wrapContentSize limits the click target to the link's own bounds rather than the
            // full row width.
            Box(
                    modifier =
                            Modifier.wrapContentSize().clickable(onClick = onForgotPasswordClick)
            ) {
                linkingText(
                        label = stringResource(id = AppStrings.forgotPasswordText),
                        testId = stringResource(id = AppStrings.forgotPasswordLink),
                        onForgotPasswordClick = onForgotPasswordClick
                )
            }

            Spacer(modifier = Modifier.height(15.dp))

            // The dropdown shows selectedItem from the caller and reports picks through
            // onLocationChanged. The caller must pass the new value back in for the shown
            // selection to change.
            DropDownMenu(
                    info = stringResource(id = AppStrings.locationLabel),
                    selectedItem = selectedItem,
                    dropDownId = stringResource(id = AppStrings.locationSearchText),
                    dropDownTextId = stringResource(id = AppStrings.locationErrorMessage),
                    testIconId = stringResource(id = AppStrings.locationLabel),
                    onSelect = onLocationChanged
            )

            Spacer(modifier = Modifier.height(40.dp))

            // The fixed 43 dp height and full width set the button's size. The same wrapper is
            // used for the sign-up button, so both buttons match.
            Box(modifier = Modifier.fillMaxWidth().height(43.dp)) {
                whiteButton(
                        label = stringResource(id = AppStrings.login),
                        color = backgroundColor,
                        testId = stringResource(id = AppStrings.loginButtonDescription),
                        onClick = onLoginClick
                )
            }

            Spacer(modifier = Modifier.height(20.dp))
            CenteredText(stringResource(id = AppStrings.separatorText))
            Spacer(modifier = Modifier.height(15.dp))

            Box(modifier = Modifier.fillMaxWidth().height(43.dp)) {
                WhiteBorderButton(
                        label = stringResource(id = AppStrings.signUp),
                        color = backgroundColor,
                        testId = stringResource(id = AppStrings.signUpDescription),
                        onClick = onSignUpClick
                )
            }
            // The trailing space keeps the last button off the bottom edge when the column is
            // scrolled to its end.
            Spacer(modifier = Modifier.height(30.dp))
        }

        // --- Logo ---
        if (logoUrl.isNotEmpty()) {
            // The request uses the composition's Context and logoUrl as its data, and it is built
            // fresh on each recomposition of this branch.
            val logoRequestModel =
                    ImageRequest.Builder(LocalContext.current)
                            .data(logoUrl)
                            .build() // Must build the request model first

            // This painter is shown while the logo is loading.
            val logoPlaceholder = painterResource(id = ImageAssets.logoPlaceholder) // Loading placeholder

            // The logo is aligned to the outer Box, not placed inside the column, so it stays
            // fixed while the content scrolls. Its 115 dp height matches the column's bottom
            // padding, and the inner padding shrinks the image inside that area. Fit scales it
            // without cropping.
            AsyncImage(
                    model = logoRequestModel,
                    contentDescription = "",
                    modifier =
                            Modifier.align(Alignment.BottomCenter)
                                    .height(115.dp)
                                    .testTag(
                                            stringResource(id = AppStrings.logoTestTag)
                                    ) // Test tag
                                    .padding(start = 20.dp, top = 13.dp, end = 20.dp, bottom = 45.dp),
                    placeholder = logoPlaceholder,
                    contentScale = ContentScale.Fit
            )
        }
    }
}
