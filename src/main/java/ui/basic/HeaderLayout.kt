/*
 * Draws page headers in Compose. HeaderLayout lays out a white row with a back tap target at the
 * start and, optionally, a trailing tap target pushed to the far end, each tagged for UI tests.
 * headerLayout first reduces its many alternative parameters to one title, one subtitle and one
 * back action. It then stacks HeaderLayout, the title text and an optional subtitle in a white
 * column. When no click lambda is supplied, the no-op DefaultBackAction and DefaultTrailingAction
 * objects fill in, so a tap is handled but does nothing.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.dimens.DrawableIds
import theme.appFontFamily as defaultFontFamily
import app.theme.LocalAppColors

/**
 * Renders only the top bar row. testIdTrailingBtn defaults to an empty tag and is applied only
 * when showTrailing is true, because that is the only case where the trailing box exists.
 */
@Composable
fun HeaderLayout(
    showTrailing: Boolean = false,
    testIdBackBtn: String,
    testIdTrailingBtn: String = "",
    onBackClick: () -> Unit = DefaultBackAction,
    onTrailingClick: () -> Unit = DefaultTrailingAction,
) {
    // The row is at least 58dp tall and centres its children vertically, so the 17dp icons sit
    // mid-height even if the row grows taller.
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 58.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ){
        // The icon plus padding is 16 + 17 + 16 = 49dp wide, so the 58dp minimum wins and gives a
        // 58 by 58 tap area. indication = null suppresses any press feedback, and the remembered
        // interaction source survives recompositions.
        Box (
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onBackClick
                )
                .semantics(mergeDescendants = false) {
                    // The tag sits on the clickable box itself, not on the icon, and
                    // mergeDescendants is false, so tests locate and click the box by
                    // testIdBackBtn.
                    this.testTag = testIdBackBtn
                },
            contentAlignment = Alignment.Center
        ){
            // A null contentDescription leaves the icon without an accessibility label.
            // CenterStart overrides the box's Center alignment for this child, so the 49dp padded
            // icon starts at the left edge of the 58dp box.
            Icon(
                painter = painterResource(DrawableIds.backIcon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    .width(17.dp)
                    .height(17.dp)
            )
        }
        // The weighted spacer takes all leftover width, which pins the trailing box to the end of
        // the row; when there is no trailing box, it simply fills the rest.
        Spacer(modifier = Modifier.weight(1f))
        if (showTrailing) {
            // Unlike the back target, this clickable keeps the default indication, so pressing it
            // shows the theme's press feedback.
            Box (
                modifier = Modifier
                    .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                    .clickable(onClick = onTrailingClick)
                    .semantics(mergeDescendants = false) {
                        this.testTag = testIdTrailingBtn
                    },
                contentAlignment = Alignment.Center
            ){
                // Same 49dp padded geometry as the back icon, drawn from the trailing drawable
                // instead.
                Icon(
                    painter = painterResource(DrawableIds.trailingIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                        .width(17.dp)
                        .height(17.dp)
                )
            }
        }
    }
}

/**
 * Page header: the back row of HeaderLayout, then the title and, when given, the subtitle. Screens
 * pass a flag, the title, the subtitle, the back action and an unused extra action, under many
 * names; the first non-empty name of each slot wins.
 */
@Composable
fun headerLayout(
    flag: Boolean = false,
    title: String = "",
    subTitle: String = "",
    onBackClick: (() -> Unit)? = null,
    extraAction: Any? = null,
    isNavigationBackVisible: Boolean = false,
    isSpringboard: Boolean = false,
    isChild: Boolean = false,
    visible: Boolean = false,
    showMenu: Boolean = false,
    showEditButton: Boolean = false,
    isHideBackButton: Boolean = false,
    hasIcon: Boolean = false,
    hasProfile: Boolean = false,
    addDivider: Boolean = false,
    showBtn: Boolean = false,
    viewFlag: Boolean = false,
    showCloseIcon: Boolean = false,
    showHelp: Boolean = false,
    symbol: Boolean = false,
    showLeftIcon: Boolean = false,
    isLoading: Boolean = false,
    isOnline: Boolean = false,
    isProfileImage: Any? = null,
    headerTitle: String = "",
    titleText: String = "",
    screenTitle: String = "",
    textTitle: String = "",
    peopleTitle: String = "",
    headerText: String = "",
    subtitle: String = "",
    description: String = "",
    headerBottomLabel: String = "",
    subTitleText: String = "",
    subHeading: String = "",
    headerSubText: String = "",
    descriptionText: String = "",
    titleId: String = "",
    headerData: String = "",
    buttonText: String = "",
    agentName: String = "",
    imageName: String = "",
    userProfileImage: String = "",
    titleSubtitleColor: String = "",
    backgroundColorColor: String = "",
    onBack: (() -> Unit)? = null,
    onBackIconClick: (() -> Unit)? = null,
    onClickEvent: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    editAction: (() -> Unit)? = null,
    onLeftClick: (() -> Unit)? = null,
    onLeftButtonClick: (() -> Unit)? = null,
    backButtonClick: (() -> Unit)? = null,
    backHandler: (() -> Unit)? = null,
    backBtnOnClick: (() -> Unit)? = null,
    onBackClickPerformed: (() -> Unit)? = null,
    leftIconAction: (() -> Unit)? = null,
    onBackPress: (() -> Unit)? = null,
    onTopAction: (() -> Unit)? = null,
    moveToBack: (() -> Unit)? = null,
    clsBtnOnClick: Any? = null,
    addIconClick: Any? = null,
    rightSideContent: Any? = null
) {
    // Candidates are checked in the listed order; for example, title = "" and headerTitle =
    // "Settings" yields "Settings". A string holding only spaces counts as non-empty and wins. The
    // result is empty only if every candidate is empty.
    val shownTitle = listOf(title, headerTitle, titleText, screenTitle, textTitle, peopleTitle, headerText)
        .firstOrNull { it.isNotEmpty() } ?: ""
    // Resolved the same way as the title; an empty result hides the subtitle row entirely.
    val shownSubtitle = listOf(
        subTitle, subtitle, description, headerBottomLabel, subTitleText, subHeading, headerSubText, descriptionText
    ).firstOrNull { it.isNotEmpty() } ?: ""
    // listOfNotNull drops nulls but keeps order, so when both onBackClick and onBack are passed,
    // onBackClick is used. Lambdas such as onClick and editAction also compete for the back slot.
    // With none passed, the back tap falls to the no-op object.
    val onBackAction = listOfNotNull(
        onBackClick, onBack, onBackIconClick, onClickEvent, onClick, editAction, onLeftClick, onLeftButtonClick,
        backButtonClick, backHandler, backBtnOnClick, onBackClickPerformed, leftIconAction, onBackPress,
        onTopAction, moveToBack
    ).firstOrNull() ?: DefaultBackAction
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        // showTrailing stays at its default of false, so no trailing button appears here. The
        // resolved title doubles as the back button's test tag, so an empty title produces an
        // empty tag.
        HeaderLayout(testIdBackBtn = shownTitle, onBackClick = onBackAction)
        // The title Text is always composed, even when it is empty, at 24sp bold in the primary
        // text colour read from LocalAppColors.
        Text(
            text = shownTitle,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            style = TextStyle(
                color = LocalAppColors.current.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = defaultFontFamily()
            )
        )
        // A 4dp top gap separates the 14sp subtitle from the title; both texts use the same 16dp
        // side insets as the header icons.
        if (shownSubtitle.isNotEmpty()) {
            Text(
                text = shownSubtitle,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp),
                style = TextStyle(
                    color = LocalAppColors.current.textSecondary,
                    fontSize = 14.sp,
                    fontFamily = defaultFontFamily()
                )
            )
        }
    }
}
