/*
 * Holds the values that describe one horizontal card: its text and annotated text, badge and
 * button labels, title icon by id or URL, check and alert icons with colors, visibility flags,
 * button type, test tags, a link and a second subtext block. Every field has a default, so callers
 * pass only what differs. Icon colors default to Color.Unspecified.
 */
package app.ui.horizontalcard

import androidx.compose.ui.text.AnnotatedString
import app.res.dimens.DrawableIds
import androidx.compose.ui.graphics.Color

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the two
 * var annotated strings. Reassigning either one changes the hash, so an instance already stored in
 * a hash-based set or map can no longer be found there.
 */
data class HorizontalCardData(
	// Main Content
	val tileNumber: Int = 0,
	val title: String = "",
	val content: String = "",
	var annotatedContent: AnnotatedString = AnnotatedString(""),
	val badgeLabel: String = "",
	val buttonLabel: String = "",
	val breachStatus: String = "",
	val breachStatusIcon: Int = DrawableIds.GREEN_CHECK,
	val showGreenCheck: Boolean = false,
	val showRedAlert: Boolean = false,

	// Title Icon
	val titleIcon: Int = 0,
	val titleIconUrl: String = "",
	val isIconPrimaryColor: Boolean = false,

	// Additional Icons
	val greenCheckIcon: Int = DrawableIds.GREEN_CHECK,
	val greenCheckIconColor: Color = Color.Unspecified,
	val redAlertIconIcon: Int = DrawableIds.RED_ALERT,
	val redAlertIconColor: Color = Color.Unspecified,

	// Visibility Flags
	val showCloseIcon: Boolean = false,
	val showButton: Boolean = false,
	val lowerSection: Boolean = false,
	val showNewBadge: Boolean = false,

	// Button Config
	val buttonType: Endpoints = Endpoints.LINKBUTTON,

	// Test Tags
	val cardLayTestId:String = "",
	val cardImageTestId:String = "",
	val cardWarningIconTestId:String = "",
	val cardCheckBoxIconTestId: String = "",
	val cardTitleTestId: String = "",
	val cardContentTestId: String = "",

	// Navigation
	val hyperLink: String = "",

	// Secondary Subtext Block
	val showSecondSubtext: Boolean = false,
	val showSecondSubGreenCheck: Boolean = false,
	val showSecondSubRedAlert: Boolean = false,
	val secondSubContent: String = "",
	var annotatedSecondSubContent: AnnotatedString = AnnotatedString(""),
	val secondSubGreenCheckIcon: Int = DrawableIds.GREEN_CHECK,
	val secondSubGreenCheckIconColor: Color = Color.Unspecified,
	val secondSubRedAlertIcon: Int = DrawableIds.RED_ALERT,
	val secondSubRedAlertIconColor: Color = Color.Unspecified
)
