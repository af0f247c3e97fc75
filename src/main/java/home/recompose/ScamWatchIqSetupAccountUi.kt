/*
 * Renders a two-step account setup flow: a form step that collects first name, last name, email
 * and terms acceptance, and a monitoring step that lists email entries with status-colored action
 * buttons. ScamWatchIqSetupAccountUi hosts both steps in a HorizontalPager with swiping turned
 * off. Which step shows depends on the pager state and the isContinueClick flag, and the bottom
 * bar's dot indicator, button label and button action all switch on that same flag. Form input is
 * not held here: each field edit goes to a validator callback, and the screen redraws from
 * formState, whose error strings and requirement list decide whether the Continue button is
 * enabled. SetUpAccountPager and MonitorPager read only their parameters, theme colors and string
 * resources, and pass every user action out through callbacks.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import app.ui.component.FullWidthButton
import mirolin.LabelledCheckBox
import app.compose.checkbox.CheckBoxState
import app.button.ButtonStyle
import app.ui.dividers2.DividerStyle
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderDelegate
import app.res.dimens.DrawableIds
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.resources.ResourceIds
import app.uimodel.ScamWatchIqData
import app.home.SetUpAccountFormState
import avatars.IconStyle
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.FieldState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as IconButtonVariant

/**
 * Shows a section header with add and remove actions, then one list row per entry. Each row's
 * label, color and switch come from the entry's status text and breach count.
 */
@Composable
fun MonitorPager(
    data: List<ScamWatchIqData>?,
    onItemClick: (item: ScamWatchIqData) -> Unit = { },
    onAddEmailClicked: () -> Unit = {},
    onRemoveEmailClicked: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .background(LocalAppColors.current.background)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top
    ) {
        // Header texts are resolved from resources on each recomposition, so they follow the
        // current locale.
        val title = stringResource(ResourceIds.monitorTitle)
        val subTitle = stringResource(ResourceIds.monitorSubtitle)
        val supportText = stringResource(ResourceIds.monitorSupportText)

        // The header's main button reports onAddEmailClicked and its right-hand icon reports
        // onRemoveEmailClicked. Neither callback receives an entry, so the caller must decide what
        // to add or remove.
        SectionHeaderDelegate(
            title = title,
            subTitle = subTitle,
            supportText = supportText,
            style = ButtonStyle.BUTTON,
            hasSwitch = true,
            dividerStyle = DividerStyle.THIN,
            rightButton = SectionHeaderButtonData(
                iconRight = true,
                iconRightClick = { onRemoveEmailClicked() },
                rightIcon = DrawableIds.headerAction,
                iconRightColor = LocalAppColors.current.brandPrimary
            ),
            onButtonClick = { onAddEmailClicked() }
        )

        // A null list renders the header alone. An empty list renders an empty scrolling column
        // under it, which looks the same.
        data?.let {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),

                verticalArrangement = Arrangement.Top,
            ) {
                for (item in data) {
                    val breachLabel = item.email.toString()

                    // Branch order sets precedence: a status of "Pending Verification", in any
                    // letter case, wins over the count. For example, a pending entry with count 3
                    // shows the pending label, count 1 shows the singular label, count 3 shows "3"
                    // plus the suffix, and 0 or a negative count shows the zero label.
                    val buttonTxt = when {
                        item.status.equals("Pending Verification", ignoreCase = true) ->
                            stringResource(ResourceIds.pendingVerificationLabel)

                        item.breachCount > 0 ->
                            if (item.breachCount == 1)
                                stringResource(ResourceIds.singleCountLabel)
                            else
                                "${item.breachCount} ${stringResource(ResourceIds.countSuffix)}"

                        else ->
                            stringResource(ResourceIds.zeroCountLabel)
                    }

                    // The switch is on whenever the row shows either the pending label or a
                    // positive count, so only the zero-count case turns it off.
                    val switchState =
                        item.status.equals("Pending Verification", ignoreCase = true) || item.breachCount > 0

                    // Colors follow the same precedence as the label: pending, then a positive
                    // count as alert, and anything else as safe.
                    val buttonColor =
                        if (item.status.equals("Pending Verification", ignoreCase = true)) LocalAppColors.current.pendingStatus
                        else if (item.breachCount > 0) LocalAppColors.current.alertStatus
                        else LocalAppColors.current.safeStatus

                    // The text tint distinguishes only pending rows. Alert and safe rows share the
                    // same status text color.
                    val textTint =
                        if (item.status.equals("Pending Verification", ignoreCase = true)) LocalAppColors.current.pendingText
                        else LocalAppColors.current.statusText

                    val settingsIconTint = LocalAppColors.current.iconTint
                    // The caption text is empty and the avatar status is fixed at OFFLINE for
                    // every row; only the action label, switch and the two button colors vary per
                    // entry.
                    val breachListData = ListData(
                        captionTextTint = settingsIconTint,
                        actionLabel = buttonTxt,
                        label = breachLabel,
                        status = IconStyle.OFFLINE,
                        caption = "",
                        onClickButtonLink = { onItemClick(item) },
                        isSwitchButtonEnable = switchState,
                        iconCaption = DrawableIds.statusIcon,
                        buttonContentColor = textTint,
                        buttonBackgroundColor = buttonColor
                    )
                    // Row taps go through onClickButtonLink, which hands the caller the whole
                    // entry rather than an index.
                    ListItem(
                        listData = breachListData,
                        contentType = ContentType2.ICON,
                        leadingType = ItemLeadingType.LINK,
                        captionMode = CaptionMode.TRUE,
                        iconRes = DrawableIds.listLeading
                    )
                }
            }
        }
    }
}

/**
 * Screen host for both setup steps. isContinueClick marks the move from the form to the monitoring
 * step, and pagerState must be driven by the caller because users cannot swipe between pages.
 */
@Composable
fun ScamWatchIqSetupAccountUi(
    isLoading: Boolean,
    formState: SetUpAccountFormState,
    firstNameValidator: (String) -> Unit,
    lastNameValidator: (String) -> Unit,
    emailValidator: (String) -> Unit,
    termsCheckedValidator: (Boolean) -> Unit,
    onBack: () -> Unit = {},
    onContinueClick: () -> Unit = {},
    data: List<ScamWatchIqData>? = emptyList(),
    onItemClick: (item: ScamWatchIqData) -> Unit = { },
    isContinueClick: Boolean = false,
    pagerState: PagerState,
    onAddEmailClicked: () -> Unit = {},
    onNavigateOut: () -> Unit = {},
    onRemoveEmailClicked: () -> Unit = {},
    onTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {}
) {
    // The controller can be absent, for example when no software keyboard is attached, which is
    // why the tap handler calls it through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // System bar and IME padding keep the bottom bar above the keyboard. A tap anywhere on the
    // screen that no child consumes hides the keyboard.
    val modifier = Modifier
        .background(LocalAppColors.current.background)
        .windowInsetsPadding(WindowInsets.systemBars)
        .imePadding()
        .pointerInput(Unit) {
            detectTapGestures(onTap = { keyboardController?.hide() })
        }

    // The bottom bar stays fixed while the pager content scrolls inside it, so the Continue button
    // stays reachable on long forms.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopBar(
                title = stringResource(ResourceIds.setupAccountTitle),
                subtitle = "",
                variant = IconButtonVariant.ICON,
                onBack = { onBack() }
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .padding(horizontal = AppDimens.spacing)
                    .fillMaxWidth()
            ) {
                // The row below draws a two-dot step indicator. Exactly one dot is selected at a
                // time, because the two conditions are mutually exclusive on isContinueClick.
                Spacer(modifier = Modifier.height(AppDimens.spacing))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Two small dots
                    repeat(2) { index ->
                        val isSelected =
                            (index == 0 && isContinueClick.not()) || (index == 1 && isContinueClick)
                        // Dot 0 is highlighted on the form step and dot 1 once isContinueClick is
                        // true.
                        val color = if (isSelected) LocalAppColors.current.indicatorSelected
                        else LocalAppColors.current.indicatorUnselected

                        Box(
                            modifier = Modifier
                                .padding(4.dp)
                                .width(AppDimens.indicatorWidth)
                                .height(AppDimens.indicatorHeight)
                                .background(color, shape = CircleShape)
                        )
                    }
                }
                // A null isTermsAccepted counts as not accepted, and a null or empty error string
                // counts as no error. An empty requirements list passes, because all() is true on
                // an empty list.
                Spacer(modifier = Modifier.height(AppDimens.spacing))

                // Terms accepted, no field errors and every requirement met
                val isFormValid = formState.isTermsAccepted == true &&
                    formState.accountEmailError.asString().isNullOrEmpty() &&
                    formState.firstNameError.asString().isNullOrEmpty() &&
                    formState.lastNameError.asString().isNullOrEmpty() &&
                    formState.requirements.all { it }

                // The button reads as Done on the monitoring step and as Continue on the form
                // step.
                val btnLabel =
                    if (isContinueClick) ResourceIds.setupDoneButton else ResourceIds.setupContinueButton

                // State precedence matters: on the monitoring step the button is always enabled,
                // even while isLoading is true. On the form step, loading takes priority over
                // validity, so a valid form shows LOADING until isLoading goes false, then
                // ENABLED.
                FullWidthButton(
                    text = stringResource(btnLabel),
                    iconPlacement = ButtonIcon.NONE,
                    variant = ButtonType.PRIMARY,
                    state = if (isContinueClick) ButtonState.ENABLED
                    else if (isLoading) ButtonState.LOADING
                    else if (isFormValid) ButtonState.ENABLED
                    else ButtonState.DISABLED,
                    onClick = {
                        if (isContinueClick) {
                            // On the monitoring step a tap leaves the flow instead of submitting
                            // again.
                            onNavigateOut()
                        } else if (isFormValid) {
                            // Validity is checked again here, so a tap on the form step only
                            // submits when the same conditions that enable the button hold.
                            onContinueClick()
                        }
                    }
                )
                Spacer(modifier = Modifier.height(AppDimens.spacing))
                // The footer note is ellipsized rather than wrapped past its bounds, and its line
                // height is fixed so the bar's height stays stable.
                Text(
                    text = stringResource(ResourceIds.setupFooterNote),
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = LocalAppColors.current.secondaryText,
                        fontSize = AppDimens.captionFontSize,
                        fontWeight = FontWeight(AppDimens.captionFontWeight),
                        fontFamily = AppDimens.fontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 15.sp
                    )
                )
                Spacer(modifier = Modifier.height(AppDimens.spacing))
            }
        }
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                .padding(contentPadding)
                .fillMaxSize()
        ) {
            // Page changes come only from pagerState. Page 0 shows the form while isContinueClick
            // is false, and every other case, including page 0 after continue, shows the
            // monitoring list.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
                userScrollEnabled = false
            ) { page ->
                if (page == 0 && !isContinueClick) {
                    SetUpAccountPager(
                        formState = formState,
                        firstNameValidator = firstNameValidator,
                        lastNameValidator = lastNameValidator,
                        emailValidator = emailValidator,
                        termsCheckedValidator = termsCheckedValidator,
                        onPrivacyClick = onPrivacyClick,
                        onTermsClick = onTermsClick
                    )
                } else {
                    // The list is passed as given, so a null data value reaches MonitorPager
                    // unchanged and shows only its header.
                    MonitorPager(
                        data = data,
                        onItemClick = onItemClick,
                        onAddEmailClicked = onAddEmailClicked,
                        onRemoveEmailClicked = onRemoveEmailClicked
                    )
                }
            }
        }
    }
}

/**
 * Form step: builds the terms sentence with two clickable links, then three text fields and a
 * checkbox. Each reads its value and error from formState and reports edits to the matching
 * validator.
 */
@Composable
fun SetUpAccountPager(
    formState: SetUpAccountFormState,
    firstNameValidator: (String) -> Unit,
    lastNameValidator: (String) -> Unit,
    emailValidator: (String) -> Unit,
    termsCheckedValidator: (Boolean) -> Unit,
    onPrivacyClick: () -> Unit = {},
    onTermsClick: () -> Unit = {}
) {
    val context = LocalContext.current
    val packageName = context.packageName
    // When the running app's package name matches this value, ignoring case, both legal links use
    // the partner link color and an underline. Otherwise they use the brand color with no
    // underline.
    val isResver =
        packageName.equals("org.example.partnerapp", ignoreCase = true)

    // The sentence is built as intro, space, terms link, space, conjunction, space, privacy link.
    // Each link's visible text is the same resource string used as its annotation tag.
    val termsText = buildAnnotatedString {
        append(stringResource(ResourceIds.termsIntro))
        append(" ")
        val termsLabel = stringResource(ResourceIds.termsOfService)
        // A click on this span calls onTermsClick. The clickable range is only the text appended
        // inside the block.
        withLink(LinkAnnotation.Clickable(termsLabel) { onTermsClick() }) {
            withStyle(
                SpanStyle(
                    color = if (isResver) LocalAppColors.current.partnerLink
                    else LocalAppColors.current.brandPrimary,
                    textDecoration = if (isResver) TextDecoration.Underline else TextDecoration.None
                )
            ) {
                append(stringResource(ResourceIds.termsOfService))
            }
        }
        append(" ")
        append(stringResource(ResourceIds.termsConjunction))
        append(" ")
        val privacyLabel = stringResource(ResourceIds.privacyPolicy)
        // A click on this span calls onPrivacyClick, independent of the terms link above.
        withLink(LinkAnnotation.Clickable(privacyLabel) { onPrivacyClick() }) {
            withStyle(
                SpanStyle(
                    color = if (isResver) LocalAppColors.current.partnerLink
                    else LocalAppColors.current.brandPrimary,
                    textDecoration = if (isResver) TextDecoration.Underline else TextDecoration.None
                )
            ) {
                append(stringResource(ResourceIds.privacyPolicy))
            }
        }
    }

    Column(
        modifier = Modifier
            .background(LocalAppColors.current.background)
            .fillMaxSize()
            .verticalScroll(state = rememberScrollState())

    ) {

        // The header here has no support text and no right-hand button, unlike the monitoring
        // step's header.
        SectionHeaderDelegate(
            title = stringResource(ResourceIds.accountFormTitle),
            subTitle = stringResource(ResourceIds.accountFormSubtitle),
            supportText = "",
            style = ButtonStyle.MENU,
            hasSwitch = true
        )
        Column(
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = AppDimens.spacing),
            verticalArrangement = Arrangement.spacedBy(AppDimens.spacing)
        ) {
            // Input is cut to its first 100 characters before the validator sees it. The field
            // shows formState.firstName, so text only appears once the caller stores it.
            TextFieldFloatingLabel(
                config = TextFieldConfig(
                    value = formState.firstName,
                    state = FieldState.FILLED,
                    isError = !formState.firstNameError.asString().isNullOrEmpty(),
                    label = stringResource(ResourceIds.firstNameLabel),
                    errorMessage = formState.firstNameError.asString().toString()
                ),
                onValueChange = {
                    firstNameValidator(it.take(100))
                },
            )

            // Same rules as the first-name field: truncated to 100 characters and shown from
            // formState.lastName.
            TextFieldFloatingLabel(
                config = TextFieldConfig(
                    value = formState.lastName,
                    state = FieldState.FILLED,
                    isError = !formState.lastNameError.asString().isNullOrEmpty(),
                    label = stringResource(ResourceIds.lastNameLabel),
                    errorMessage = formState.lastNameError.asString().toString()
                ),
                onValueChange = {
                    lastNameValidator(it.take(100))
                },
            )

            // Unlike the name fields, email input goes to the validator without a length cap.
            TextFieldFloatingLabel(
                config = TextFieldConfig(
                    value = formState.accountEmail,
                    state = FieldState.FILLED,
                    isError = !formState.accountEmailError.asString().isNullOrEmpty(),
                    label = stringResource(ResourceIds.emailLabel),
                    errorMessage = formState.accountEmailError.asString().toString()
                ),
                onValueChange = {
                    emailValidator(it)
                },
            )
        }

        // The checkbox label is the annotated terms sentence, so its link spans stay clickable
        // inside the checkbox row.
        Column(
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = AppDimens.spacing)
        ) {
            // isTermsAccepted is tri-state. Null (never touched) and true render normally, while
            // false shows the error state. The box is ticked only when the value is true, and a
            // tap sends the opposite of the current value with null treated as false, so the first
            // tap sends true.
            LabelledCheckBox(
                checked = formState.isTermsAccepted == true,
                label = termsText,
                state = when (formState.isTermsAccepted) {
                    null -> CheckBoxState.ENABLED
                    true -> CheckBoxState.ENABLED
                    else -> CheckBoxState.ERROR
                },
                labelSubText = "",
                showSubLabel = false,
                enabled = true,
                labelTag = "",
                onToggle = { termsCheckedValidator(!(formState.isTermsAccepted ?: false)) }
            )
        }
    }

}
