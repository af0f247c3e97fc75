package app.compose.listitem

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.compose.checkbox.CheckBoxState as CheckboxState
import app.icon.StatusBadge
import app.icon.StatusBadgeVariant
import app.compose.chip.ChipInfo
import app.res.dimens.DrawableIds
import app.services.state.ServiceState
import avatars.IconStyle
import app.ui.component.ButtonVariant as SmallButtonHierarchy
import app.ui.component.IconPlacement as SmallButtonIcon
import app.ui.component.ComponentState as SmallButtonState
import uikit.radiobutton.RadioButtonState as RadiobuttonState

/**
 * This data class holds all the states and listeners to be used to render important UI
 * components of a List Item which can be used for a list inside a page.
 *
 * Listeners which go in constructor are used to handle click onEvents of UI Components
 */
class ListData(
    val leftContainer: @Composable () -> Unit = {},

    /**
     * Icon shown on right side of the List Item
     */
    val rightIcon: Int = DrawableIds.defaultIcon,

    /**
     * Tint color for the [rightIcon] shown
     */
    val rightIconColor: Color = Color.Unspecified,

    /**
     * Single character to show as avatar for the list item
     */
    val firstCharacter: String = "",

    /**
     * Url of the Avatar Image if it needs to be loaded
     */
    val avatarImageUrl: String = "",

    /**
     * Caption of the list item
     */
    val caption: String = "Caption",

    /**
     * Label of the list item
     */
    val label: String = "",

    /**
     * Annotated string of the list item's [label] if it needs to contain any link texts in it
     * having click events
     */
    val annotatedLabel: AnnotatedString = AnnotatedString(""),

    /**
     * Annotated string of the list item's [caption] if it needs to contain any link texts in it
     * having click events
     */
    val annotatedCaption: AnnotatedString = AnnotatedString(""),

    /**
     * Text shown for an Action type right arrow
     */
    val actionLabel: String = "Action",

    /**
     * Text shown for a simple button in list
     */
    val buttonLabel: String = "Button",

    /**
     * To show a status of a List Item
     */
    val status: IconStyle = IconStyle.OFFLINE,

    /**
     * Boolean to check if Badge needs to be shown beside avatar
     */
    val showBadge: Boolean = false,

    /**
     * The text to be shown on the badge of the List Item
     */
    val badgeLabel: String = "",

    /**
     * Boolean stating if the Switch Button in a list item should be enabled or not
     */
    val isSwitchButtonEnable: Boolean = false,

    /**
     * Boolean to check if the RadioButton in a list item should be enabled or not
     */
    val isRadioButtonEnable: Boolean = false,

    /**
     * Boolean to check if the Checkbox in a List item should be enabled or not
     */
    val isCheckBoxEnable: Boolean = false,

    /**
     * Boolean to check if the checkbox is indeterminate or not
     */
    val isCheckBoxDeterminate: Boolean = false,

    /**
     * Click Listener for the switch in the list item
     */
    val onSwitchButtonCheckChange: (Boolean) -> Unit = {},

    /**
     * Click listener for the radio button in the list item
     */
    val onRadioButtonCheckChange: (Boolean) -> Unit = {},

    /**
     * Click listener for the link button in left of right icon in the list item
     */
    val onClickButtonLinkText: () -> Unit = {},

    /**
     * Click listener for the link button in right side of the list item
     */
    val onClickButtonLink: () -> Unit = {},

    /**
     * Click listener  for the right icon
     */
    val rIconClick: () -> Unit = {},

    /**
     * Click listener for the Left Icon
     */
    val lIconClick: () -> Unit = {},

    /**
     * Click listener for the Avatar in List
     */
    val onAvatarClick: () -> Unit = {},

    /**
     * Click listener for the checkbox in list
     */
    val onCheckBoxChange: (Boolean) -> Unit = {},

    /**
     * Click listener for the bottom label of list
     */
    val onBottomLinkClick: () -> Unit = {},

    /**
     * Boolean to check if the bottom link needs to be shown
     */
    val showBottomLink: Boolean = false,

    /**
     * Text to be shown on bottom link of list item
     */
    val bottomLinkText: String = "",

    /**
     * To check the switch status whether it is enabled or disabled.
     */
    val switchToggleStatus: ServiceState = ServiceState.ENABLE,

    /**
     * Boolean to check if the caption text should have an icon beside it
     */
    val captionIcon: Boolean = false,

    /**
     * The icon to be shown beside caption if [captionIcon] is true
     */
    val iconCaption: Int = DrawableIds.captionIcon,

    /**
     * The tint color for Icon shown beside the caption if [captionIcon] is true
     */
    val iconCaptionTint: Color = Color.Unspecified,

    /**
     * The tint color for the caption text shown
     */
    val captionTextTint: Color = Color.Unspecified,

    /**
     * The type of button used in List
     */
    val buttonHierarchy: SmallButtonHierarchy = SmallButtonHierarchy.PRIMARY,

    /**
     * The type of icon used in small button in List
     */
    val buttonHasIcon: SmallButtonIcon = SmallButtonIcon.NONE,

    /**
     * The state of the small button in List
     */
    val buttonState: SmallButtonState = SmallButtonState.ENABLED,

    /**
     * The checkbox state of the CheckBox in List
     */
    val checkboxState: CheckboxState = CheckboxState.ENABLED,

    /**
     * The state of the Radiobutton in List
     */
    val radiobuttonState: RadiobuttonState = RadiobuttonState.ENABLED,

    /**
     * The type of link button used in List
     */
    val buttonLinkHierarchy: ButtonHierarchy = ButtonHierarchy.TEXT,

    /**
     * The type of ButtonState used in List
     */
    val buttonLinkState: ButtonState = ButtonState.ENABLED,

    /**
     * The type of LinkIcon triggering onClick event in List
     */
    val buttonLinkHasIcon: ButtonIcon = ButtonIcon.NONE,

    /**
     * Button link Icon in leadingIcon
     */
    val buttonLinkLeadingIcon: Int = DrawableIds.linkLeadingIcon,

    /**
     * The tintColor for the leadingIcon
     */
    val buttonLinkLeadingIconTintColor: Color = Color.Unspecified,

    /**
     * The tintColor for the trailIcon
     */
    val buttonLinkTrailIconTintColor: Color = Color.Unspecified,

    /**
     * Boolean to check if the button link text should use a regular font weight
     */
    val buttonLinkFontWeightShouldRegular: Boolean = false,

    /**
     * State of BadgeStyle used for label
     */
    val statusBadge: StatusBadge = StatusBadge.SUCCESS,

    val statusBadgeVariant: StatusBadgeVariant = StatusBadgeVariant.BASIC,

    val statusBadgeContrastHigh: Boolean = false,

    /**
     * Leading icon of the button in the list item
     */
    val buttonLeadingIcon: Int = DrawableIds.defaultIcon,

    /**
     * Test Tag for the [label] shown in list item
     */
    val listLabelTestId: String = "",

    /**
     * Test Tag for the [captionIcon] shown in list item
     */
    val listCaptionIconTestId: String = "",

    /**
     * Test Tag for the [caption] shown in list item
     */
    val listCaptionTextTestId: String = "",

    /**
     * Test Tag for the left icon shown in list item
     */
    val listLeftIconTestId: String = "",

    /**
     * Value and TestTag for "Subtext".
     */
    val subtextData: SubtextData = SubtextData(),

    /**
     * Test Tag for the right icon shown in list item
     */
    val listRightIconTestId: String = "",

    /**
     * Boolean to check if the button below the caption needs to be shown
     */
    val showButton: Boolean = false,

    /**
     * Highlight and colours of the button below the caption
     */
    val buttonHighlighted: Boolean = false,
    val buttonContentColor: Color = Color.Unspecified,
    val buttonBackgroundColor: Color = Color.Unspecified,

    /**
     * Click listener for the button below the caption
     */
    val onButtonClick: () -> Unit = {},

    /**
     * Chip shown as subtext of the list item
     */
    val chipInfo: ChipInfo = ChipInfo(),
) {
    /**
     * The second form some screens build a row with: title over subtitle (or caption), the right
     * icon with its tint and tap, the left slot, the switch (isChecked, switchState) and the radio
     * button (isSelected, radioState). Each maps onto the property above that draws it.
     */
    constructor(
        title: String,
        subtitle: String = "",
        caption: String = subtitle,
        captionColor: Color = Color.Unspecified,
        icon: Int = DrawableIds.defaultIcon,
        iconTint: Color = Color.Unspecified,
        onIconClick: () -> Unit = {},
        leadingContent: @Composable () -> Unit = {},
        isChecked: Boolean = false,
        onCheckedChange: (Boolean) -> Unit = {},
        switchState: ServiceState = ServiceState.ENABLE,
        isSelected: Boolean = false,
        onSelectedChange: (Boolean) -> Unit = {},
        radioState: RadiobuttonState = RadiobuttonState.ENABLED,
    ) : this(
        leftContainer = leadingContent, rightIcon = icon, rightIconColor = iconTint, caption = caption, label = title,
        isSwitchButtonEnable = isChecked, isRadioButtonEnable = isSelected, onSwitchButtonCheckChange = onCheckedChange,
        onRadioButtonCheckChange = onSelectedChange, rIconClick = onIconClick, captionTextTint = captionColor,
        switchToggleStatus = switchState,
        radiobuttonState = radioState
    )

    // ListData is a plain class, so equals, hashCode and toString are written out by hand and
    // there is no copy() or componentN(). A new constructor property must be added to all three,
    // or two items that differ only in that property will compare equal and print the same.
    override fun equals(other: Any?): Boolean {
        // Same instance, so every property matches and the field checks below can be skipped.
        if (this === other) return true
        // ListData is final by Kotlin's default, so this is-check works as an exact class check
        // and equality stays symmetric. Null also fails here.
        if (other !is ListData) return false
        // Function-typed properties are compared with the function object's own equals, which for
        // a lambda is identity. Two ListData built with separately created lambdas are unequal
        // even when every other property matches. That covers this composable slot and the
        // listeners checked further down.
        if (leftContainer != other.leftContainer) return false
        if (rightIcon != other.rightIcon) return false
        if (rightIconColor != other.rightIconColor) return false
        if (firstCharacter != other.firstCharacter) return false
        if (avatarImageUrl != other.avatarImageUrl) return false
        if (caption != other.caption) return false
        if (label != other.label) return false
        if (annotatedLabel != other.annotatedLabel) return false
        if (annotatedCaption != other.annotatedCaption) return false
        if (actionLabel != other.actionLabel) return false
        if (buttonLabel != other.buttonLabel) return false
        if (status != other.status) return false
        if (showBadge != other.showBadge) return false
        if (badgeLabel != other.badgeLabel) return false
        if (isSwitchButtonEnable != other.isSwitchButtonEnable) return false
        if (isRadioButtonEnable != other.isRadioButtonEnable) return false
        if (isCheckBoxEnable != other.isCheckBoxEnable) return false
        if (isCheckBoxDeterminate != other.isCheckBoxDeterminate) return false
        // The listener checks from here through onBottomLinkClick are identity comparisons as
        // well. Reusing the same lambda instances is the only way two items with callbacks compare
        // equal.
        if (onSwitchButtonCheckChange != other.onSwitchButtonCheckChange) return false
        if (onRadioButtonCheckChange != other.onRadioButtonCheckChange) return false
        if (onClickButtonLinkText != other.onClickButtonLinkText) return false
        if (onClickButtonLink != other.onClickButtonLink) return false
        if (rIconClick != other.rIconClick) return false
        if (lIconClick != other.lIconClick) return false
        if (onAvatarClick != other.onAvatarClick) return false
        if (onCheckBoxChange != other.onCheckBoxChange) return false
        if (onBottomLinkClick != other.onBottomLinkClick) return false
        if (showBottomLink != other.showBottomLink) return false
        if (bottomLinkText != other.bottomLinkText) return false
        if (switchToggleStatus != other.switchToggleStatus) return false
        if (captionIcon != other.captionIcon) return false
        if (iconCaption != other.iconCaption) return false
        if (iconCaptionTint != other.iconCaptionTint) return false
        if (captionTextTint != other.captionTextTint) return false
        if (buttonHierarchy != other.buttonHierarchy) return false
        if (buttonHasIcon != other.buttonHasIcon) return false
        if (buttonState != other.buttonState) return false
        if (checkboxState != other.checkboxState) return false
        if (radiobuttonState != other.radiobuttonState) return false
        if (buttonLinkHierarchy != other.buttonLinkHierarchy) return false
        if (buttonLinkState != other.buttonLinkState) return false
        if (buttonLinkHasIcon != other.buttonLinkHasIcon) return false
        if (buttonLinkLeadingIcon != other.buttonLinkLeadingIcon) return false
        if (buttonLinkLeadingIconTintColor != other.buttonLinkLeadingIconTintColor) return false
        if (buttonLinkTrailIconTintColor != other.buttonLinkTrailIconTintColor) return false
        if (buttonLinkFontWeightShouldRegular != other.buttonLinkFontWeightShouldRegular) return false
        if (statusBadge != other.statusBadge) return false
        if (statusBadgeVariant != other.statusBadgeVariant) return false
        if (statusBadgeContrastHigh != other.statusBadgeContrastHigh) return false
        if (buttonLeadingIcon != other.buttonLeadingIcon) return false
        if (listLabelTestId != other.listLabelTestId) return false
        if (listCaptionIconTestId != other.listCaptionIconTestId) return false
        if (listCaptionTextTestId != other.listCaptionTextTestId) return false
        if (listLeftIconTestId != other.listLeftIconTestId) return false
        // SubtextData is compared with its own equals, so nested value and test tag equality
        // depends on how that type defines it.
        if (subtextData != other.subtextData) return false
        if (listRightIconTestId != other.listRightIconTestId) return false
        if (showButton != other.showButton) return false
        if (buttonHighlighted != other.buttonHighlighted) return false
        if (buttonContentColor != other.buttonContentColor) return false
        if (buttonBackgroundColor != other.buttonBackgroundColor) return false
        if (onButtonClick != other.onButtonClick) return false
        if (chipInfo != other.chipInfo) return false

        // Every property has matched, so the two items render from the same data.
        return true
    }

    // Every property compared in equals is folded in here, which keeps equal objects on equal
    // hashes. Dropping a property from this list is allowed, but a property added here and not in
    // equals is not.
    override fun hashCode(): Int {
        // leftContainer seeds the hash from the lambda's identity hash, so items holding different
        // lambda instances will usually hash apart even when all other values match.
        var result = leftContainer.hashCode()
        // Each step is result = 31 * result + fieldHash in Int arithmetic, which wraps on overflow
        // without error. For example, 31 * 100_000_000 gives 3_100_000_000, which wraps to
        // -1_194_967_296. Negative results are normal. The order of these lines changes the value,
        // but not whether it agrees with equals.
        result = 31 * result + rightIcon.hashCode()
        result = 31 * result + rightIconColor.hashCode()
        result = 31 * result + firstCharacter.hashCode()
        result = 31 * result + avatarImageUrl.hashCode()
        result = 31 * result + caption.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + annotatedLabel.hashCode()
        result = 31 * result + annotatedCaption.hashCode()
        result = 31 * result + actionLabel.hashCode()
        result = 31 * result + buttonLabel.hashCode()
        result = 31 * result + status.hashCode()
        // Booleans contribute 1 or 0 rather than Boolean.hashCode(). The two values still differ,
        // so the hash stays consistent with equals, though the number is not the same as a data
        // class would produce.
        result = 31 * result + (if (showBadge) 1 else 0)
        result = 31 * result + badgeLabel.hashCode()
        result = 31 * result + (if (isSwitchButtonEnable) 1 else 0)
        result = 31 * result + (if (isRadioButtonEnable) 1 else 0)
        result = 31 * result + (if (isCheckBoxEnable) 1 else 0)
        result = 31 * result + (if (isCheckBoxDeterminate) 1 else 0)
        result = 31 * result + onSwitchButtonCheckChange.hashCode()
        result = 31 * result + onRadioButtonCheckChange.hashCode()
        result = 31 * result + onClickButtonLinkText.hashCode()
        result = 31 * result + onClickButtonLink.hashCode()
        result = 31 * result + rIconClick.hashCode()
        result = 31 * result + lIconClick.hashCode()
        result = 31 * result + onAvatarClick.hashCode()
        result = 31 * result + onCheckBoxChange.hashCode()
        result = 31 * result + onBottomLinkClick.hashCode()
        result = 31 * result + (if (showBottomLink) 1 else 0)
        result = 31 * result + bottomLinkText.hashCode()
        result = 31 * result + switchToggleStatus.hashCode()
        result = 31 * result + (if (captionIcon) 1 else 0)
        result = 31 * result + iconCaption.hashCode()
        result = 31 * result + iconCaptionTint.hashCode()
        result = 31 * result + captionTextTint.hashCode()
        result = 31 * result + buttonHierarchy.hashCode()
        result = 31 * result + buttonHasIcon.hashCode()
        result = 31 * result + buttonState.hashCode()
        result = 31 * result + checkboxState.hashCode()
        result = 31 * result + radiobuttonState.hashCode()
        result = 31 * result + buttonLinkHierarchy.hashCode()
        result = 31 * result + buttonLinkState.hashCode()
        result = 31 * result + buttonLinkHasIcon.hashCode()
        result = 31 * result + buttonLinkLeadingIcon.hashCode()
        result = 31 * result + buttonLinkLeadingIconTintColor.hashCode()
        result = 31 * result + buttonLinkTrailIconTintColor.hashCode()
        result = 31 * result + (if (buttonLinkFontWeightShouldRegular) 1 else 0)
        result = 31 * result + statusBadge.hashCode()
        result = 31 * result + statusBadgeVariant.hashCode()
        result = 31 * result + (if (statusBadgeContrastHigh) 1 else 0)
        result = 31 * result + buttonLeadingIcon.hashCode()
        result = 31 * result + listLabelTestId.hashCode()
        result = 31 * result + listCaptionIconTestId.hashCode()
        result = 31 * result + listCaptionTextTestId.hashCode()
        result = 31 * result + listLeftIconTestId.hashCode()
        // The last field is folded in the same way as the rest. The returned value is a
        // deterministic function of the properties and the lambda identities only.
        result = 31 * result + subtextData.hashCode()
        result = 31 * result + listRightIconTestId.hashCode()
        result = 31 * result + (if (showButton) 1 else 0)
        result = 31 * result + (if (buttonHighlighted) 1 else 0)
        result = 31 * result + buttonContentColor.hashCode()
        result = 31 * result + buttonBackgroundColor.hashCode()
        result = 31 * result + onButtonClick.hashCode()
        result = 31 * result + chipInfo.hashCode()
        return result
    }

    // Mirrors the string format of a data class toString, listing properties in constructor order.
    override fun toString(): String {
        // Lambda properties print through their default toString, a class name and hash, not their
        // behaviour. Strings such as avatarImageUrl and the test tags are printed verbatim, and an
        // empty string shows as nothing after the equals sign.
        return "ListData(leftContainer=$leftContainer, rightIcon=$rightIcon, rightIconColor=$rightIconColor, firstCharacter=$firstCharacter, avatarImageUrl=$avatarImageUrl, caption=$caption, label=$label, annotatedLabel=$annotatedLabel, annotatedCaption=$annotatedCaption, actionLabel=$actionLabel, buttonLabel=$buttonLabel, status=$status, showBadge=$showBadge, badgeLabel=$badgeLabel, isSwitchButtonEnable=$isSwitchButtonEnable, isRadioButtonEnable=$isRadioButtonEnable, isCheckBoxEnable=$isCheckBoxEnable, isCheckBoxDeterminate=$isCheckBoxDeterminate, onSwitchButtonCheckChange=$onSwitchButtonCheckChange, onRadioButtonCheckChange=$onRadioButtonCheckChange, onClickButtonLinkText=$onClickButtonLinkText, onClickButtonLink=$onClickButtonLink, rIconClick=$rIconClick, lIconClick=$lIconClick, onAvatarClick=$onAvatarClick, onCheckBoxChange=$onCheckBoxChange, onBottomLinkClick=$onBottomLinkClick, showBottomLink=$showBottomLink, bottomLinkText=$bottomLinkText, switchToggleStatus=$switchToggleStatus, captionIcon=$captionIcon, iconCaption=$iconCaption, iconCaptionTint=$iconCaptionTint, captionTextTint=$captionTextTint, buttonHierarchy=$buttonHierarchy, buttonHasIcon=$buttonHasIcon, buttonState=$buttonState, checkboxState=$checkboxState, radiobuttonState=$radiobuttonState, buttonLinkHierarchy=$buttonLinkHierarchy, buttonLinkState=$buttonLinkState, buttonLinkHasIcon=$buttonLinkHasIcon, buttonLinkLeadingIcon=$buttonLinkLeadingIcon, buttonLinkLeadingIconTintColor=$buttonLinkLeadingIconTintColor, buttonLinkTrailIconTintColor=$buttonLinkTrailIconTintColor, buttonLinkFontWeightShouldRegular=$buttonLinkFontWeightShouldRegular, statusBadge=$statusBadge, statusBadgeVariant=$statusBadgeVariant, statusBadgeContrastHigh=$statusBadgeContrastHigh, buttonLeadingIcon=$buttonLeadingIcon, listLabelTestId=$listLabelTestId, listCaptionIconTestId=$listCaptionIconTestId, listCaptionTextTestId=$listCaptionTextTestId, listLeftIconTestId=$listLeftIconTestId, subtextData=$subtextData, listRightIconTestId=$listRightIconTestId, showButton=$showButton, buttonHighlighted=$buttonHighlighted, buttonContentColor=$buttonContentColor, buttonBackgroundColor=$buttonBackgroundColor, onButtonClick=$onButtonClick, chipInfo=$chipInfo)"
    }
}
