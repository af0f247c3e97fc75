/*
 * Draws one clickable tab: a centered title over a full-width 1dp bar, and both are colored by
 * whether the tab is selected. SingleTab reads its default tag strings from string resources and
 * passes everything to the private CustomSingleTab. CustomSingleTab picks its colors from the
 * selection flag and from whether the running app's package matches one fixed name. Each tag
 * string serves as both the Pendo tag and the test tag of its element.
 */
package ui.singletab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.res.dimens.StringIds
import sdk.pendo.io.pendoTag

/**
 * The tag defaults call stringResource, so they are resolved during composition from the current
 * resources.
 */
@Composable
fun SingleTab(modifier: Modifier = Modifier,
              menuTitle: String, selectedBoolean: Boolean,
              onClickFunPromo: () -> Unit = {},
              tagStringValuePendo: String = stringResource(id = StringIds.singleTabTag), tagTextStringValuePendo: String = stringResource(id = StringIds.singleTabTextTag)) {

    CustomSingleTab(modifier, menuTitle, selectedBoolean, onClickFunPromo, tagStringValuePendo, tagTextStringValuePendo)
}

@Composable
private fun CustomSingleTab(modifier: Modifier = Modifier,
                            menuTitleSafe: String = "", selectedBoolean: Boolean = true,
                            onClickFunPromo: () -> Unit = {},
                            tagStringValuePendo: String, tagTextStringValuePendo: String) {


    val menuTitleString = menuTitleSafe
    val selectedValue = selectedBoolean
    // The package name comes from the current Context on every composition, and the comparison
    // below ignores case.
    val packageName = LocalContext.current.packageName
    // The partner build highlights the selected tab with its own color.
    val isPartnerApp = packageName.equals("com.example.partnerapp", true)

    // The click handler sits on the whole Column, so a tap on either the title area or the bar
    // calls onClickFunPromo.
    Column(
        modifier = modifier.clickable(onClick = onClickFunPromo)
            .background(LocalAppColors.current.background).pendoTag(tagStringValuePendo)
            .semantics { testTag = tagStringValuePendo },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // This sets the bar color: selected in the partner build gives selectedTextColor, selected
        // elsewhere gives textColor, and unselected gives dividerColor.
        val colorSelected = if (selectedValue) {
            if (isPartnerApp) {
                LocalAppColors.current.selectedTextColor
            } else {
                LocalAppColors.current.textColor
            }
        } else {
            LocalAppColors.current.dividerColor
        }

        // The text color follows the same rule as the bar and differs only when the tab is
        // unselected, where it uses unselectedTextColor.
        val textColor = if (selectedValue) {
            if (isPartnerApp) {
                LocalAppColors.current.selectedTextColor
            } else {
                LocalAppColors.current.textColor
            }
        } else {
            LocalAppColors.current.unselectedTextColor
        }


        // The title row is at least 48dp tall, and fillMaxWidth with TextAlign.Center centers the
        // text across the tab.
        Box(modifier = Modifier.heightIn(min = 48.dp), contentAlignment = Alignment.Center       ) {
            Text(
                text = menuTitleString,
                modifier = Modifier.fillMaxWidth().pendoTag(tagTextStringValuePendo)
                    .semantics { testTag = tagTextStringValuePendo },
                style = TextStyle(
                    color = textColor,
                    fontSize = AppDimens.fontSize,
                    fontWeight = FontWeight(AppDimens.fontWeight),
                    fontFamily = AppDimens.fontFamily,
                    textAlign = TextAlign.Center
                ),

                )
        }


        // This full-width 1dp bar is the tab's selection indicator.
        Box(
            modifier = Modifier.fillMaxWidth().height(1.dp)
                .background(color = colorSelected)
        )

    }
}
