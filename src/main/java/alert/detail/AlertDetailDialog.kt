/*
 * Renders a modal bottom sheet with the details of one alert and, for a new station, a small edit
 * form. The caller owns all data and actions: it passes in the `AlertDetailModel`, router rows,
 * form state and callbacks, and each button or row forwards to one of those callbacks. The header
 * variant, text alignment, retry button and edit form are all chosen from `alert.type`, the
 * emptiness of `title` and `subtitle`, and exact string matches on alert fields. The only local
 * state is the person dropdown's label, which is synced from `formState.profileId` and
 * `peopleList` and also set directly on selection. `getAnnotation` colours the promo link text
 * used in the link row.
 */
package alert.detail

import alerts.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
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
import ui.navbar.labelled.Badge
import button.AppButton as ActionButton
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import cell.CellAction
import cell.CellIcon
import cell.CellStyle
import cell.DefaultButton
import coil.compose.AsyncImage
import coil.request.ImageRequest
import design.R as DesignR
import dropdown.StandardDropDown
import floatingdropdown.DropDownState
import theme.appFontFamily as brandFontFamily
import app.alerts.AlertsEditFormState
import header.SheetHeader
import header.HeaderLeading
import header.HeaderTrailing
import icons.R as IconsR
import listrow.ListRow
import listrow.ListRowState
import listrow.RowAction
import listrow.RowArrow
import listrow.RowType
import app.ui.loader.IndeterministicLoader
import app.model2.AlertDetailModel
import app.model2.ProfileListWithAvatar
import modifiers.fullScreen
import app.graphics.PainterWrapper
import progress.ProgressIndicator
import app.router.model.RouterInfo
import app.ui.component.IconPlacement as RowIconPosition
import rowstate.RowStatus
import navigation.BackIconButton
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import app.theme.AppDimens as AppTokens
import app.theme.LocalAppColors
import titlebar.DeviceTitle
import titlebar.TitleType

/**
 * This function renders the modal sheet component that supports full screen mode to
 * show the details of an alert and, for new stations, to edit them.
 *
 * @param alert - The alert detail object to render.
 * @param list - Router-related models to render in alert list items.
 * @param title - Text whose emptiness marks a parental alert's header.
 * @param subtitle - Text whose emptiness marks a security alert's header.
 * @param isLoading - Whether the router rows are loading.
 * @param isDisabled - Whether the router rows are disabled.
 * @param belongsToList - Not read by this dialog.
 * @param deviceNameValidator - A function that receives the edited device name.
 * @param showProgress - Whether to show a progress indicator.
 * @param isProgressFullscreen - Whether the progress indicator is full screen.
 * @param onDismiss - A function that closes the dialog.
 * @param onPromoClick - A function that opens the promo web link.
 * @param onAlertDelete - A function that deletes the alert item.
 * @param onItemClick - A function that handles router row clicks.
 * @param onRetry - A function that retries a failed cellular backup connection.
 * @param sheetState - The state of the bottom sheet.
 * @param isFullScreen - Whether the sheet should be rendered in full screen mode.
 * @param onStationNew - A function that handles the new station button click.
 * @param onBottomAction - A function that handles the bottom primary button click.
 * @param peopleList - A list of people to whom the alert can be assigned.
 * @param isButtonDisabled - Whether the new station button is hidden.
 * @param onChangedAssignPerson - A function that handles person change.
 * @param formState - The state of the form fields.
 * @param canEdit - Whether the new station can be edited.
 * @param onSecondaryAction - A function that handles the ScamWatch text button click.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertDetailDialog(
    alert: AlertDetailModel,
    list: List<RouterInfo> = emptyList(),
    title: String = "",
    subtitle: String = "",
    isLoading: Boolean = false,
    isDisabled: Boolean = false,
    belongsToList: List<String>,
    deviceNameValidator: (String) -> Unit,
    showProgress: Boolean = false,
    isProgressFullscreen: Boolean = false,
    onDismiss: () -> Unit,
    onPromoClick: (webUrl: String) -> Unit,
    onAlertDelete: () -> Unit,
    onItemClick: () -> Unit = {},
    onRetry: () -> Unit = {},
    sheetState: SheetState,
    isFullScreen: Boolean = false,
    onStationNew: () -> Unit = {},
    onBottomAction: () -> Unit = {},
    peopleList: List<ProfileListWithAvatar>,
    isButtonDisabled: Boolean = false,
    onChangedAssignPerson: (ProfileListWithAvatar) -> Unit,
    formState: AlertsEditFormState,
    canEdit: Boolean = false,
    onSecondaryAction: () -> Unit = {}
) {
    // Both placeholder strings are resolved here in composition because `stringResource` is
    // composable and cannot be called inside the `LaunchedEffect` coroutine body below.
    val selectPersonText = stringResource(R.string.select_person)
    val noPeopleText = stringResource(R.string.no_people)

    // This label for the person dropdown starts empty, so the first frame shows a blank label
    // until the effect below runs. A dropdown selection also writes it directly, and the effect
    // overwrites it again whenever `formState.profileId` or `peopleList` changes.
    var selectedPerson by remember { mutableStateOf("") }

    // resolve the name of the assigned person, falling back to placeholder texts
    LaunchedEffect(formState.profileId, peopleList) {
        // Suppose `peopleList` holds a person named Ana whose `profileId` matches
        // `formState.profileId`; the label becomes "Ana". If no `profileId` matches, or the match
        // has a null name, the select-person prompt is used. An empty list shows the no-people
        // text instead.
        selectedPerson = if (peopleList.isNotEmpty()) {
            peopleList.find { it.profileId == formState.profileId }?.name ?: selectPersonText
        } else {
            noPeopleText
        }
    }

    // The sheet closes through `onDismiss` from several places: the drag-handle back button, a
    // dismiss request from the sheet itself, and the close icons in either header variant.
    // `sheetState` is hoisted, so the caller controls showing and hiding the sheet.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .fullScreen(isFullScreen)
            .systemBarsPadding()
            .fillMaxSize(),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.sheetBackground,
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {
        // These are captured once here so that the tap handler and the save and new-station
        // buttons can all hide the keyboard. The two buttons also clear focus.
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current

        // column content for the modal sheet, tapping anywhere hides the keyboard
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // Keyed on `Unit`, so the tap detector is installed once and not restarted on
                    // recomposition. A tap only hides the keyboard; focus stays where it was.
                    detectTapGestures(onTap = { keyboardController?.hide() })
                }
        ) {
            // This check ignores case, unlike the exact-case type checks below. Both "ScamWatchIQ"
            // and "scamwatchiq" count as ScamWatch.
            val isScamWatch = alert.type.equals("ScamWatchIQ", ignoreCase = true)

            // product name shown in the header for parental or security alerts
            val experienceName = if (alert.type == "PARENTAL_ALARM" && title.isEmpty()) {
                "Experience"
            } else if (alert.type == "SECURITY_ALARM" && subtitle.isEmpty()) {
                "Protect"
            } else {
                ""
            }

            // Only shown when `experienceName` is non-empty. The header is built from the
            // localized prefix, a space, the product name in the secondary colour, "IQ" in the
            // brand colour and brand font, and a trademark sign in the primary colour, all at
            // 17sp. For example, a parental alert with an empty `title` reads prefix + "
            // Experience" + "IQ" + trademark sign.
            val headerTitle = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = LocalAppColors.current.textPrimary,
                        fontSize = 17.sp,
                        fontFamily = AppTokens.fontFamily
                    )
                ) {
                    append(stringResource(R.string.header_prefix))
                }
                append(" ")
                withStyle(
                    SpanStyle(
                        color = LocalAppColors.current.textSecondary,
                        fontSize = 17.sp,
                        fontFamily = AppTokens.fontFamily
                    )
                ) {
                    append(experienceName)
                }
                withStyle(
                    SpanStyle(
                        color = LocalAppColors.current.brand,
                        fontSize = 17.sp,
                        fontFamily = brandFontFamily
                    )
                ) {
                    append("IQ")
                }
                withStyle(
                    SpanStyle(
                        color = LocalAppColors.current.textPrimary,
                        fontSize = 17.sp,
                        fontFamily = AppTokens.fontFamily
                    )
                ) {
                    append("\u2122")
                }
            }

            // The progress indicator is drawn above the header inside the same non-scrolling
            // column, so it does not scroll away with the body.
            Column {
                // show progress if needed
                if (showProgress) {
                    ProgressIndicator(
                        showText = false,
                        cancelable = false,
                        dimBackground = false,
                        isFullscreen = isProgressFullscreen
                    )
                }

                // Parental or security alerts with the matching empty text get the device-title
                // header with the branded subtitle. Every other alert gets the plain sheet header.
                // Both variants wire close to `onDismiss` and delete to `onAlertDelete`.
                if (experienceName.isNotEmpty()) {
                    DeviceTitle(
                        name = alert.title,
                        type = TitleType.DEVICE,
                        showSubtitle = experienceName.isNotEmpty(),
                        subtitle = headerTitle,
                        showBadge = false,
                        closeIcon = IconsR.drawable.ic_close,
                        deleteIcon = IconsR.drawable.ic_delete,
                        showDelete = true,
                        onClick = { onDismiss() },
                        onDelete = { onAlertDelete() }
                    )
                } else {
                    SheetHeader(
                        title = alert.title,
                        leadingType = HeaderLeading.ICON,
                        trailingType = HeaderTrailing.ICON,
                        leadingIcon = IconsR.drawable.ic_close,
                        trailingIcon = IconsR.drawable.ic_delete,
                        onLeadingClick = { onDismiss() },
                        onTrailingClick = { onAlertDelete() }
                    )
                }
            }

            // `weight(1f)` lets the scrolling body take whatever height is left after the header
            // and the bottom spacer and loader. Because of this, long content scrolls inside the
            // sheet instead of pushing those elements off screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // When a promo link exists, this action cell appears at the top of the
                        // body. The same link also appears as a link row further down, and both
                        // call `onPromoClick` with `alert.promoWebLink`.
                        if (alert.promoWebLink.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(15.dp))
                            DefaultButton(
                                title = stringResource(R.string.action_title),
                                description = stringResource(R.string.learn_more),
                                action = CellAction.BUTTON,
                                icon = CellIcon.NONE,
                                style = CellStyle.DEFAULT,
                                onClick = {
                                    onPromoClick(alert.promoWebLink)
                                }
                            )
                        }

                        // The message is only rendered when non-empty, so it adds no empty text
                        // block.
                        if (alert.message.isNotEmpty()) {
                            Text(
                                text = alert.message,
                                modifier = Modifier
                                    .padding(horizontal = AppTokens.spacingMedium)
                                    .fillMaxWidth(),
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = AppTokens.bodyFontSize,
                                    fontWeight = FontWeight(AppTokens.bodyFontWeight),
                                    fontFamily = AppTokens.fontFamily
                                )
                            )
                        }
                        if (alert.description.isNotEmpty()) {
                            alert.description
                        }

                        // The type is upper-cased before the prefix test, so "promo_offer" becomes
                        // "PROMO_OFFER" and counts as a promo.
                        val isPromo = alert.type.uppercase().startsWith("PROMO_")

                        // The description is rendered even when empty. It is start-aligned for
                        // ordinary alerts and centred when the alert is a promo or ScamWatch; for
                        // example, type "PROMO_SALE" gives centred text.
                        Text(
                            text = alert.description,
                            modifier = Modifier
                                .padding(horizontal = AppTokens.spacingMedium)
                                .fillMaxWidth(),
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppTokens.bodyFontSize,
                                fontWeight = FontWeight(AppTokens.bodyFontWeight),
                                fontFamily = AppTokens.fontFamily,
                                textAlign = if (!isPromo && !isScamWatch) TextAlign.Start else TextAlign.Center
                            )
                        )

                        // This is an exact, case-sensitive match on the whole sentence, including
                        // the final period. Any other wording or a translated description will not
                        // show the retry button.
                        if (alert.description == "Cellular Backup failed to connect.") {
                            Spacer(modifier = Modifier.height(AppTokens.spacingLarge))
                            DefaultButton(
                                title = stringResource(R.string.action_title),
                                description = stringResource(R.string.retry_connection),
                                action = CellAction.BUTTON,
                                icon = CellIcon.NONE,
                                style = CellStyle.DEFAULT,
                                onClick = onRetry
                            )
                        }

                        // The row title comes from a string resource, and the URL is passed as the
                        // annotated title styled by `getAnnotation`. Tapping the row calls the
                        // same callback as the top promo cell.
                        if (alert.promoWebLink.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(15.dp))
                            ListRow(
                                ListRowState(
                                    title = stringResource(R.string.promo_link_label),
                                    annotatedTitle = getAnnotation(alert.promoWebLink),
                                    badge = Badge.NONE
                                ),
                                RowType.ICON,
                                action = RowAction.NONE,
                                icon = IconsR.drawable.ic_link,
                                onClick = {
                                    onPromoClick(alert.promoWebLink)
                                },
                                arrow = RowArrow.FLIPPED
                            )
                        }

                        // The image block is present only when an image link is set. Its
                        // horizontal padding is a fixed 16dp rather than the spacing tokens used
                        // elsewhere.
                        if (alert.promoImageLink.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(15.dp))
                            Column(
                                modifier = Modifier.padding(horizontal = 16.dp)
                            ) {
                                // Coil loads the image from the link. If the load fails, it shows
                                // the wrapped promo placeholder painter, cropped to rounded 16dp
                                // corners over the image background colour.
                                val request = ImageRequest.Builder(LocalContext.current)
                                    .data(alert.promoImageLink)
                                    .build()
                                val errorPainter = PainterWrapper.wrap(painterResource(DesignR.drawable.promo_placeholder))
                                AsyncImage(
                                    model = request,
                                    contentDescription = stringResource(DesignR.string.promo_image_description),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(16.dp))
                                        .background(colorResource(DesignR.color.image_background))
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null
                                        ) {},
                                    error = errorPainter,
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(AppTokens.spacingLarge))

                        // The count cell appears only for ScamWatch alerts with at least two
                        // routers. For example, three routers pass 3 into the `device_count`
                        // format string, while one router shows no count.
                        if (isScamWatch && list.size > 1) {
                            DefaultButton(
                                title = stringResource(R.string.device_count, list.size),
                                icon = CellIcon.NONE,
                                style = CellStyle.DEFAULT
                            )
                        }

                        // loop through the list of routers and display them
                        for (router in list) {
                            // Resolved on each pass so it can be compared to `router.name`. A row
                            // is selectable only when the alert is selectable and the router's
                            // name equals the localized primary-router text. For example, with the
                            // primary-router text "Main router", only the row named "Main router"
                            // gets a button.
                            val primaryRouterName = stringResource(R.string.primary_router)
                            val canSelect = alert.isSelectable && router.name == primaryRouterName
                            // The button label depends only on the dialog-wide `isDisabled` flag,
                            // so every row shows the same enabled or disabled text.
                            val statusText = if (isDisabled) {
                                stringResource(R.string.status_disabled)
                            } else {
                                stringResource(R.string.status_enabled)
                            }
                            ListRow(
                                ListRowState(
                                    subtitle = router.description,
                                    title = router.name,
                                    badge = Badge.NONE,
                                    onButtonClick = {
                                        if (alert.isSelectable && router.name == primaryRouterName && !isDisabled) {
                                            // The selectable check is repeated here with
                                            // `!isDisabled` added. The button is shown whenever
                                            // `canSelect` is true, but its clicks are ignored
                                            // while the rows are disabled.
                                            onItemClick()
                                        }
                                    },
                                    showButton = canSelect,
                                    buttonText = statusText,
                                    status = if (isLoading) RowStatus.LOADING else if (isDisabled) RowStatus.DISABLED else RowStatus.ENABLED,
                                    iconPosition = if (isDisabled) RowIconPosition.LEADING else RowIconPosition.NONE,
                                    statusIcon = IconsR.drawable.ic_status,
                                    statusIconTint = LocalAppColors.current.iconTint,
                                    isDisabled = isDisabled
                                ),
                                RowType.ICON,
                                action = RowAction.NONE,
                                icon = router.iconRes,
                                onClick = {
                                    if (alert.isSelectable && router.name == primaryRouterName && !isDisabled) {
                                        // The whole-row tap uses the same guard as the button, so
                                        // the row and its button trigger `onItemClick` under
                                        // identical conditions.
                                        onItemClick()
                                    }
                                },
                                arrow = if (isScamWatch) RowArrow.TRUE else RowArrow.FLIPPED
                            )
                        }

                        Spacer(modifier = Modifier.height(AppTokens.spacingMedium))
                    }
                }

                // editable fields for a new station
                if (alert.type.equals("STATION_NEW") &&
                    alert.stationId.isNotEmpty() &&
                    alert.stationId != "null" &&
                    canEdit
                ) {
                    // When `isButtonDisabled` is true the cell gets action `NONE`, but the click
                    // handler is still passed. The handler clears focus and hides the keyboard
                    // before calling `onStationNew`.
                    DefaultButton(
                        title = stringResource(R.string.new_device_title),
                        description = stringResource(R.string.edit_device),
                        action = if (!isButtonDisabled) CellAction.BUTTON else CellAction.NONE,
                        icon = CellIcon.NONE,
                        style = CellStyle.DEFAULT,
                        onClick = {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                            onStationNew()
                        }
                    )
                    Spacer(modifier = Modifier.height(AppTokens.spacingSmall))
                    Box(
                        modifier = Modifier.padding(start = AppTokens.spacingMedium, end = AppTokens.spacingMedium),
                        contentAlignment = Alignment.Center
                    ) {
                        val label = stringResource(R.string.device_name_label)
                        // The field is controlled. It always displays `formState.deviceName`, and
                        // each keystroke is only forwarded to `deviceNameValidator`. Typed text
                        // therefore appears only if the caller writes it back into `formState`.
                        val deviceName = formState.deviceName
                        // The error state is on exactly when the error message resolves to a
                        // non-empty string; a null error or an empty message both leave the field
                        // without an error.
                        val hasError = !formState.deviceNameError?.asString().isNullOrEmpty()
                        val errorText = formState.deviceNameError?.asString().toString()
                        TextFieldFloatingLabel(
                            TextFieldConfig(
                                value = deviceName,
                                state = FieldState.ENABLED,
                                isError = hasError,
                                label = label,
                                errorMessage = errorText
                            ),
                            onValueChange = { deviceName ->
                                deviceNameValidator(deviceName)
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(AppTokens.spacingMedium))
                    Box(
                        modifier = Modifier.padding(start = AppTokens.spacingMedium, end = AppTokens.spacingMedium),
                        contentAlignment = Alignment.Center
                    ) {
                        // The dropdown is disabled when `peopleList` is empty, and its options are
                        // the people's names with null names skipped. On selection, the label
                        // updates at once and `find` returns the first person with that name. With
                        // duplicate names the first one is assigned, and if no name matches,
                        // `onChangedAssignPerson` is not called.
                        StandardDropDown(
                            label = selectedPerson,
                            standardDropDownStatus = if (peopleList.isNotEmpty()) DropDownState.ENABLE else DropDownState.DISABLE,
                            dropDownValues = peopleList.mapNotNull { it.name },
                            onItemSelected = { selected ->
                                selectedPerson = selected
                                peopleList.find { it.name == selected }?.let { onChangedAssignPerson(it) }
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.weight(1f))

                if (alert.type.equals("STATION_NEW") &&
                    alert.stationId.isNotEmpty() &&
                    alert.stationId != "null" &&
                    canEdit
                ) {
                    Box(
                        modifier = Modifier.padding(start = AppTokens.spacingMedium, end = AppTokens.spacingMedium),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // Focus is cleared and the keyboard hidden before `onBottomAction` runs,
                        // the same order the new-station cell uses.
                        ActionButton(
                            text = stringResource(R.string.save),
                            icon = ButtonIcon.NONE,
                            type = ButtonType.PRIMARY,
                            state = ButtonState.ENABLED,
                            onClick = {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                                onBottomAction()
                            }
                        )
                    }
                }

                // The ScamWatch text button reads "dismiss alert" for zero or one router and
                // "dismiss alerts" for two or more. It calls `onSecondaryAction`.
                if (isScamWatch) {
                    Box(
                        modifier = Modifier.padding(start = AppTokens.spacingMedium, end = AppTokens.spacingMedium),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        ActionButton(
                            text = if (list.size <= 1) {
                                stringResource(R.string.dismiss_alert)
                            } else {
                                stringResource(R.string.dismiss_alerts)
                            },
                            icon = ButtonIcon.NONE,
                            type = ButtonType.TEXT,
                            state = ButtonState.ENABLED,
                            onClick = { onSecondaryAction() }
                        )
                    }
                }
            }

            // This spacer and the loader sit outside the scrolling column, so they stay pinned
            // below it.
            Spacer(modifier = Modifier.height(AppTokens.spacingLarge))

            // In full-screen mode, an indeterminate loader spans the width at the bottom of the
            // sheet.
            if (isFullScreen) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        }
    }
}

/**
 * Builds an AnnotatedString that shows the given title in the brand color.
 *
 * @param title - Text to style.
 *
 * @return AnnotatedString - The styled title.
 */
@Composable
fun getAnnotation(title: String): AnnotatedString {
    // The whole title is wrapped in one span that sets only the brand colour, so font and size
    // come from wherever the string is drawn. An empty title yields an empty `AnnotatedString`.
    return buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = LocalAppColors.current.brand
            )
        ) {
            append(title)
        }
    }
}
