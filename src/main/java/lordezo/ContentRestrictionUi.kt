/*
 * Renders a scrollable content-restriction screen with a top bar that has back navigation, an
 * intro block with a title, description and option dropdown, and then one switch row for each
 * category. The composable holds no state of its own. The selected option and each category's
 * blocked flag come in as parameters, and user actions go back out through onOptionSelected and
 * onStatusChange. The caller must therefore update its own state and recompose before the dropdown
 * text or a switch visibly changes.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.Header
import androidx.compose.material3.Divider
import people.ContentRestrictionSwitchButton
import people.RestrictionDropDown
import people.model.Category
import ui.basic.headerLayout
import theme.appFontFamily

/**
 * Stateless screen entry point; onBackClick and onOptionSelected default to no-ops, while
 * onStatusChange has no default and must be supplied.
 */
@Composable
fun ContentRestrictionUi(
    onBackClick: () -> Unit = {},
    selectedOption:String,
    categories: List<Category>,
    onStatusChange: (status: Boolean, Category) -> Unit,
    onOptionSelected: (String) -> Unit = {},
    peopleName: String,
) {
    // Resolved here because stringResource is composable, while the semantics block below is not a
    // composable scope and cannot call it.
    val scrollToTopWithScaffold = stringResource(Peoplestring.Content_Restriction_Title)
    // Padding for the system-bar insets is applied to the whole Scaffold, and the Scaffold's own
    // content padding pd is then applied to the scrolling column so content starts below the top
    // bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                imageName = "",
                isLoading = false,
                title = stringResource(headerres.Res.string.content_restriction),
                onBackPress = onBackClick,
            )
        },
        containerColor = Color.White,
        content = { pd ->
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .padding(pd)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only this intro block gets the 15dp horizontal padding, so the category rows and
                // dividers below it stay full width.
                Column(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Header(
                        title = stringResource(Peoplestring.restriction_header_title),
                        subText = "",
                        onClick = { },
                        btnText = stringResource(Peoplestring.restriction_header_button)
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // An empty peopleName selects the generic title; any non-empty name is passed
                    // as the format argument of the other string resource.
                    Text(
                        text = if (peopleName.isEmpty()) stringResource(Peoplestring.people_filter_title) else stringResource(
                            Peoplestring.people_filter_title_res,
                            peopleName
                        ),
                        modifier = Modifier.semantics {
                            this.testTag = scrollToTopWithScaffold
                        },
                        color = colorResource(headerres.Res.color.description_text),
                        fontSize = 15.sp,
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.Normal,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // The dropdown shows whatever selectedOption the caller passes and forwards
                    // each pick straight to onOptionSelected.
                    RestrictionDropDown(
                        testId = "content_restriction_dropdown",
                        dropDownText = selectedOption,
                        dropDownId = stringResource(id = Peoplestring.choose_one),
                        onSelectedChange = onOptionSelected
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // Rows follow list order, and an empty list leaves only the intro block. Both
                // checked and restricted come from blocked == true, so a null blocked shows as
                // unblocked, and a null name is labelled "Unknown". Each toggle passes the new
                // checked value together with that same category object.
                categories.forEach { category ->
                    ContentRestrictionSwitchButton(
                        checked = category.blocked == true,
                        onCheckedChange = {
                            onStatusChange.invoke(it, category)
                        },
                        label = category.name ?: "Unknown",
                        restricted = (category.blocked == true),
                        testId = stringResource(Peoplestring.button),
                        textTestId = stringResource(Peoplestring.loading),
                        valueTestId = stringResource(Peoplestring.error_icon)
                    )
                    // A divider follows every row, including the last one.
                    Divider(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    )
}
