/*
 * Defines fixed composable lambdas that render sample list rows and one device icon. listLambda2
 * draws a medium paused device icon, which lambda2 exposes and listLambda3 reuses as the leading
 * icon of a checked checkbox row. Each other non-empty lambda passes a ListItemData and
 * ContentType, ItemLeadingType and DividerVisibility values to list, showing a different
 * combination of leading element, caption, switch and button. Every callback given to these rows
 * is an empty lambda, so the rows display state but change nothing when used.
 */
package app.compose.listitem

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.services.state.ServiceState
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIconPosition
import avatars.IconStyle
import app.ui.component.IconPlacement as IconPosition

/**
 * As a Kotlin object, its lambda properties are created once, when the object is first accessed,
 * and the same instances are reused by every caller.
 */
object ListComposables {
   /**
    * Emits no UI, so lambda1 offers a slot value that renders nothing.
    */
   val listLambda1: @Composable () -> Unit = {
    }

    /**
     * Uses the medium size, the paused status and the deviceX drawable.
     */
    val listLambda2: @Composable () -> Unit = {
        DeviceContainerIcon(
            size = DeviceStatusSize.MEDIUM,
            status = DeviceStatus.PAUSED,
            iconRes = DrawableIds.deviceX
        )
    }

    /**
     * lambda2 is read only when this body runs during composition, so it already points at
     * listLambda2 even though it is declared further down the object.
     */
    val listLambda3: @Composable () -> Unit = {

        list(
            listItemData = ListItemData(
                isChecked = true,
                onCheckedChange = {},
                listItemLeadingIcon = lambda2,
                label = "Blocked",
                caption = AnnotatedString("Online •"),
                supportIcon = subtext(
                    iconPosition = IconPosition.LEADING,
                    iconId = DrawableIds.carCoinStyle1,
                    text = "asdihsad asjkdsd aksbdjsa"
                ),
                style = IconStyle.NONE,
                isCollapsable = false,
            ),
            lead = ContentType.ICON_CONTAINER,
            leadingElement = ItemLeadingType.CHECKBOX,
            enabled = true,
            showDivider = DividerVisibility.TRUE
        )
    }

    val listLambda4: @Composable () -> Unit = {
        list(
            listItemData = ListItemData(
                annotatedString =  buildAnnotatedString {
                    // The first span renders "Text" at 16 sp in the Roboto family with no
                    // decoration.
                    withStyle(
                        style = SpanStyle(
                            fontFamily = AppDimens.robotoFonts,
                            fontSize = 16.sp,
                            textDecoration = TextDecoration.None
                        )
                    ) {
                        // The semicolon closes the styled block before append(" "), so the
                        // separating space carries no span style of its own.
                        append("Text")
                    }; append(" ")
                    // LocalAppColors.current may only be read during composition, which holds here
                    // because the builder runs inside the composable lambda; the link text gets
                    // theme blue at 26 sp.
                    withStyle(
                        style = SpanStyle(
                            color = LocalAppColors.current.blue,
                            fontFamily = AppDimens.robotoFonts,
                            fontSize = 26.sp,
                            textDecoration = TextDecoration.None
                        )
                    ) {
                        append("link!")
                    }
                },
                buttonText = "Action",
                buttonTextTwo = "Save",
                style = IconStyle.OFFLINE,
                capsuleText = "New!",
                isCapsuleStatic = true,
                toggleSwitchChecked = false,
                toggleSwitchText = "Extend pause",
                toggleSwitchState = ServiceState.ENABLE,
                toggleSwitchSideText = true,
                iconResId = DrawableIds.pauseRound,
                iconTint = LocalAppColors.current.green1,
                isCollapsable = false
            ),
            lead = ContentType.ICON,

            leadingElement = ItemLeadingType.SWITCH,

            leadingResId = DrawableIds.music,

            showDivider = DividerVisibility.TRUE,
        )

    }

    /**
     * Renders a row with only a label and a checked switch labelled "Extend pause", an icon lead
     * using the music drawable, no leading control and no divider.
     */
    val listLambda5: @Composable () -> Unit = {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    fontFamily = AppDimens.robotoFonts,
                    fontSize = 16.sp,
                    textDecoration = TextDecoration.None
                )
            ) {
                append("Text")
            }; append(" ")
            withStyle(
                style = SpanStyle(
                    color = LocalAppColors.current.blue,
                    fontFamily = AppDimens.robotoFonts,
                    fontSize = 26.sp,
                    textDecoration = TextDecoration.None
                )
            ) {
                append("link!")
            }
        }
        list(
            listItemData = ListItemData(
                label = "Label",

                toggleSwitchChecked = true,
                toggleSwitchText = "Extend pause"
            ),
            lead = ContentType.ICON,
            leadingElement = ItemLeadingType.NONE,

            leadingResId = DrawableIds.music,

            showDivider = DividerVisibility.FALSE,
        )

    }

    /**
     * Builds a row with a text lead and a leading button of the secondary variant, labelled "add",
     * with the add icon before its text; clicking it does nothing.
     */
    val listLambda6: @Composable () -> Unit = {

        list(
            listItemData = ListItemData(
                hierarchy = ButtonHierarchy.SECONDARY,

                buttonTextTwo = "add",

                onButtonClick = {},
                buttonIconResId = DrawableIds.add,
                buttonIconPosition = ButtonIconPosition.LEADING,
                label = "label"
            ),
            lead = ContentType.TEXT,
            leadingElement = ItemLeadingType.BUTTON,
            showDivider = DividerVisibility.FALSE,
        )
    }
    /**
     * Each read returns the same listLambda1 instance, and internal visibility limits access to
     * this module.
     */
    internal val lambda1: @Composable () -> Unit
        get() = listLambda1
    /**
     * Returns listLambda2, which listLambda3 reads as its leading icon.
     */
    internal val lambda2: @Composable () -> Unit
        get() = listLambda2
}
