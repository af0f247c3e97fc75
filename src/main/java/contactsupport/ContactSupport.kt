/*
 * Shows a full-height modal bottom sheet with up to four support rows (phone, email, bot link and
 * web page), each drawn only when its string is non-empty. Tapping a row hands off to the dialer,
 * an email app or a Custom Tab. When that hand-off fails or is refused, the click handler fills a
 * shared dialog title and message and raises a flag, and one GenericDialog composed after the
 * sheet shows that text. getAnnotation colours each row's caption, and isValidPhone decides
 * whether the phone row dials or shows an error.
 */
package contactsupport

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import dialog.GenericDialog
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import avatars.IconStyle
import navigation.BackIconButton

/**
 * Contact support sheet for settings
 * Displays support contact options: phone, email, bot (bot link), and url
 *
 * @param title Title shown in the top bar of the sheet
 * @param phone Support phone number (or empty)
 * @param email Support email address (or empty)
 * @param openLink - bot support url to open in a custom tab
 * @param openBrowser - support url to be opened in a custom tab
 * @param contactName - support person name
 * @param linkType - color scheme of the custom tab: 1 light, 2 dark, otherwise system
 * @param onDismiss Dismiss handler
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsContactSupportUi(heading: String = "",
                             title: String,
                             phone: String = "",
                             email: String = "",
                             openLink: String = "",
                             openBrowser: String = "",
                             contactName: String = "",
                             linkType: Int,
                             onDismiss: () -> Unit = {},
) {

    // These three remembered values are shared by all four click handlers. Each error path writes
    // its own title and message and then sets this flag, so whichever row failed last decides what
    // the single dialog shows.
    var showDialog by remember { mutableStateOf(false) }
    var dialogTitle by remember { mutableStateOf("") }
    var dialogMessage by remember { mutableStateOf("") }

    // With partial expansion skipped, the sheet opens straight to its full height and has no
    // half-height stop when it opens or is dragged.
    val mSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A swipe or outside tap, the back button used as drag handle, and the top bar's left button
    // all call the same onDismiss callback. Removing the sheet is left to whatever that callback
    // does.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier
            .semantics { isTraversalGroup = true }
            .padding(top = 40.dp)
            .wrapContentHeight(),

        sheetState = mSheetState,
        shape = RoundedCornerShape(
            topStart = 10.dp,
            topEnd = 10.dp
        ),
        containerColor = LocalAppColors.current.background,
        // Customize the drag handle.
        dragHandle = {
            BackIconButton(
                onClick = { onDismiss() }
            )
        },
        contentWindowInsets = {
            BottomSheetDefaults.windowInsets
        }
    ) {
        // The context is read here, during composition, because the click lambdas run outside
        // composition. There they cannot call stringResource, so they use this context to start
        // activities and look up dialog strings.
        val mContext = LocalContext.current

        /*
         * Column Holding all the items in the Sheet Body
         * */
        Column(
            modifier = Modifier.background(LocalAppColors.current.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top bar sits above the scrolling column, so it stays pinned while the rows
            // scroll. Its left button also dismisses the sheet.
            CenterAlignedTopBar(
                title = title,
                leftIconRequiredType = ButtonIconType.NONE,
                leftButtonVariant = ButtonVariant.ICON,
                leftIcon = DrawableIds.topBarIcon,
                leftIconTint = LocalAppColors.current.iconPrimary,
                onLeftButtonEvent = { onDismiss() }
            )
            // Only this inner column scrolls, so a long set of rows fits on small screens without
            // pushing the top bar away.
            Column(
                modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                /*
                 * Support Phone Number
                 * */
                phone.let { phone ->
                    if (phone.isNotEmpty()) {
                        // The caption shows the phone string exactly as passed in. Validation
                        // happens only on tap, so an invalid number is still listed.
                        ListWithPadding(
                            ListData(
                                actionLabel = stringResource(StringIds.phoneLabel),
                                annotatedLabel = getAnnotation(phone),
                                status = IconStyle.OFFLINE
                            ),
                            contentType = ContentType2.ICON,
                            iconRes = DrawableIds.phoneIcon,
                            leadingType = ItemLeadingType.NONE,
                            captionMode = CaptionMode.FLIPPED,
                            onClick = {
                                if (isValidPhone(phone)) {
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call. Uri.fromParts encodes the number as
                                    // the scheme-specific part, so a '#' stays part of the number
                                    // instead of starting a fragment.
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.fromParts("tel", phone, null)
                                    try {
                                        mContext.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        // No dialer is installed, so the click does nothing.
                                    }
                                } else {
                                    // A number that isValidPhone rejects, such as "abc", never
                                    // reaches the dialer and shows the invalid-phone dialog
                                    // instead.
                                    dialogTitle = mContext
                                        .getString(StringIds.invalidPhoneTitle)
                                    dialogMessage = mContext
                                        .getString(StringIds.invalidPhoneMessage)
                                    showDialog = true
                                }
                            }
                        )
                    }
                }


                /*
                 * Support Email
                 * */
                email.let { email ->
                    if (email.isNotEmpty()) {
                        // The email row follows the phone row's layout, but it checks for a
                        // handler up front instead of catching a launch failure.
                        ListWithPadding(
                            ListData(
                                actionLabel = stringResource(StringIds.emailLabel),
                                annotatedLabel = getAnnotation(email),
                                status = IconStyle.OFFLINE
                            ),
                            contentType = ContentType2.ICON,
                            iconRes = DrawableIds.emailIcon,
                            leadingType = ItemLeadingType.NONE,
                            captionMode = CaptionMode.FLIPPED,
                            onClick = {
                                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                                    // SENDTO with a mailto URI limits the choice to email apps.
                                    // The address is inserted as-is after the "mailto:" prefix.
                                    data = Uri.parse("mailto:$email")
                                }
                                if (emailIntent.resolveActivity(mContext.packageManager) != null) {
                                    mContext.startActivity(emailIntent)
                                } else {
                                    dialogTitle = mContext
                                        .getString(StringIds.noEmailAppTitle)
                                    // contactName is formatted into the message string. When the
                                    // default empty name is used, that placeholder renders as an
                                    // empty string.
                                    dialogMessage = mContext
                                        .getString(
                                            StringIds.noEmailAppMessage,
                                            contactName
                                        )
                                    showDialog = true
                                }
                            }
                        )
                    }
                }

                /*
                 * Support bot -
                 * Link - bot link
                 * */
                openLink.let { link ->
                    if (link.isNotEmpty()) {
                        // The bot row opens its link in a Custom Tab with sharing turned off. The
                        // whole launch sits in a try block so any failure becomes a dialog.
                        ListWithPadding(
                            ListData(
                                actionLabel = stringResource(StringIds.botLabel),
                                annotatedLabel = getAnnotation(link),
                                status = IconStyle.OFFLINE
                            ),
                            contentType = ContentType2.ICON,
                            iconRes = DrawableIds.botIcon,
                            leadingType = ItemLeadingType.NONE,
                            captionMode = CaptionMode.FLIPPED,
                            onClick = {
                                try {
                                    val url = Uri.parse(link).normalizeScheme()
                                    var colorSchemeType = CustomTabsIntent.COLOR_SCHEME_SYSTEM

                                    // Only 1 and 2 map to forced light and dark. Any other value,
                                    // for example 0 or 3, keeps the system scheme set just above.
                                    when (linkType) {
                                        1 -> colorSchemeType = CustomTabsIntent.COLOR_SCHEME_LIGHT
                                        2 -> colorSchemeType = CustomTabsIntent.COLOR_SCHEME_DARK
                                    }

                                    // The built intent shows the page title in the toolbar and
                                    // hides the share action. The browser row differs from this
                                    // one only in turning sharing on.
                                    val builder = CustomTabsIntent.Builder()
                                        .setShowTitle(true)
                                        .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                                        .setColorScheme(colorSchemeType)
                                        .build()

                                    // launchUrl starts an activity, so having no app able to open
                                    // the URL throws here and lands in the catch below.
                                    builder.launchUrl(mContext, url)
                                } catch (e: Exception) {
                                    // Every exception, not only a missing browser, is reduced to
                                    // the same generic link-error title and message.
                                    dialogTitle = mContext
                                        .getString(StringIds.linkErrorTitle)
                                    dialogMessage = mContext
                                        .getString(StringIds.linkErrorMessage)
                                    showDialog = true
                                }
                            }
                        )
                    }
                }

                /*
                 * Open Browser
                 * */
                openBrowser.let { url ->
                    if (url.isNotEmpty()) {
                        // The browser row repeats the bot row's launch path with the share action
                        // enabled.
                        ListWithPadding(
                            ListData(
                                actionLabel = stringResource(StringIds.browserLabel),
                                annotatedLabel = getAnnotation(url),
                                status = IconStyle.OFFLINE
                            ),
                            contentType = ContentType2.ICON,
                            iconRes = DrawableIds.browserIcon,
                            leadingType = ItemLeadingType.NONE,
                            captionMode = CaptionMode.FLIPPED,
                            onClick = {
                                try {
                                    // This local url shadows the lambda's String parameter. The
                                    // right-hand side still reads the outer String, and from here
                                    // on url is the parsed Uri.
                                    val url = Uri.parse(url).normalizeScheme()
                                    var colorSchemeType = CustomTabsIntent.COLOR_SCHEME_SYSTEM

                                    // Same mapping as the bot row: 1 is light, 2 is dark, anything
                                    // else falls back to the system scheme.
                                    when (linkType) {
                                        1 -> colorSchemeType = CustomTabsIntent.COLOR_SCHEME_LIGHT
                                        2 -> colorSchemeType = CustomTabsIntent.COLOR_SCHEME_DARK
                                    }

                                    val builder = CustomTabsIntent.Builder()
                                        .setShowTitle(true)
                                        .setShareState(CustomTabsIntent.SHARE_STATE_ON)
                                        .setColorScheme(colorSchemeType)
                                        .build()

                                    builder.launchUrl(mContext, url)
                                } catch (e: Exception) {
                                    // Failures on this row show the same link-error texts as the
                                    // bot row, so the dialog cannot tell the user which row
                                    // failed.
                                    dialogTitle = mContext
                                        .getString(StringIds.linkErrorTitle)
                                    dialogMessage = mContext
                                        .getString(StringIds.linkErrorMessage)
                                    showDialog = true
                                }
                            }
                        )
                    }
                }

                // buffer at the bottom of the sheet body
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    // The dialog is composed outside the sheet content, so it is driven only by the flag. Both of
    // its buttons clear the flag, while the last title and message stay stored until the next
    // error overwrites them.
    if (showDialog) {
        GenericDialog(
            title = dialogTitle,
            message = dialogMessage,
            positiveButtonText = stringResource(StringIds.dialogButtonLabel),
            onNegativeClick = { showDialog = false },
            onPositiveClick = {
                showDialog = false
            }
        )
    }
}

/**
 * Wraps the whole text in a single span coloured with the theme's primary text colour. It is a
 * composable because it reads LocalAppColors.current, so it can only be called during composition,
 * as the rows do when building ListData.
 */
@Composable
fun getAnnotation(title: String): AnnotatedString {
    return buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = LocalAppColors.current.textPrimary
            )
        ) {
            append(title)
        }
    }
}

/**
 * to validate phone number
 * @param phone pass phone number to be validated
 */
fun isValidPhone(phone: String): Boolean {
    // A full match against the platform's PHONE pattern accepts the number at once. Only a
    // rejected string goes through the stricter fallback below.
    if (!android.util.Patterns.PHONE.matcher(phone).matches()) {
        // The fallback strips common separators (dash, plus, parentheses, dot, slash, hash, comma
        // and space) and then requires the remainder to be digits only. For example, "12,34#"
        // would become "1234" and pass.
        var localPhone = phone
        localPhone = localPhone.replace("-", "")
        localPhone = localPhone.replace("+", "")
        localPhone = localPhone.replace("(", "")
        localPhone = localPhone.replace(")", "")
        localPhone = localPhone.replace(".", "")
        localPhone = localPhone.replace("/", "")
        localPhone = localPhone.replace("#", "")
        localPhone = localPhone.replace(",", "")
        localPhone = localPhone.replace(" ", "")

        // A string made only of separators, such as "--", is empty after stripping and is
        // rejected.
        if (localPhone.isNotEmpty()) {
            var numericOnly = true
            for (i in 0 until localPhone.length) {
                val c = localPhone[i]
                // Character.isDigit accepts any Unicode decimal digit, not just ASCII 0 to 9, so
                // non-Latin digit characters also pass this check. The first non-digit ends the
                // loop.
                if (!Character.isDigit(c)) {
                    numericOnly = false
                    break
                }
            }
            // This returns true only when every remaining character is a digit. Any letter or
            // other symbol left after stripping gives false.
            return numericOnly
        } else {
            return false
        }
    }

    // the phone number is valid if reach here
    return true
}
