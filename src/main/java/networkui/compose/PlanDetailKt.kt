/*
 * Builds a plan detail screen: a fixed header bar and bottom action bar wrap a body that shows a
 * logo, the plan description, an optional coverage end date and the plan's claims. The screen
 * holds no state of its own apart from the body's scroll position. All three click callbacks are
 * passed unchanged to the header and bottom bar, so the caller decides what navigation or actions
 * happen.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import resources.ColorIds
import app.mynetwork.ServifyLogo
import resources.Strings
import ui.basic.BottomViewServify
import ui.basic.CenteredText2
import ui.basic.ServifyClaimListModel
import ui.basic.ServifyListItem
import ui.basic.LabelWithInfo
import ui.basic.headerLayout
import ui.basic.sectionBreakTitle

/**
 * The buttonColor default reads a color resource, so it is resolved during composition and can
 * follow the current theme or configuration.
 */
@Composable
fun PlanDetail(isEnabled:Boolean=false, buttonColor: Color = colorResource(ColorIds.plan_detail_button), planDescription: String, planCoverageEndDate: String, claims: List<ServifyClaimListModel> = listOf<ServifyClaimListModel>(), onBackClick: () -> Unit = {}, onLeftActionClick: () -> Unit = {}, onRightActionClick: () -> Unit = {}) {
    // The system-bar inset padding keeps the whole scaffold clear of the status and navigation
    // bars, and contentPadding below keeps the body clear of the header and bottom bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                isChild = (false),
                title = stringResource(Strings.plan_detail_title),
                subTitle = stringResource(Strings.plan_detail_subtitle),
                onBackClick = onBackClick
            )
        },
        bottomBar = {
            BottomViewServify(buttonColor, onLeftActionClick, onRightActionClick)
        },
        containerColor = Color.White,
        content = { contentPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .background(Color.White)
            ) {
                Column {
                    // The logo column sits outside the scrolling column, so the logo stays in
                    // place while the details and claims scroll beneath it.
                    Column(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    ) {
                        ServifyLogo()
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(25.dp))
                    }
                    // rememberScrollState keeps the scroll offset across recompositions, so
                    // updating the claims does not jump the view back to the top.
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), // Ensure it fills the screen and scrolls if necessary
                    ) {
                        Column {
                            Column(
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                            ) {
                                LabelWithInfo(
                                    stringResource(Strings.plan_description_label),
                                    planDescription
                                )
                                // When planCoverageEndDate is empty, both the spacer and the date
                                // line are skipped, so no blank gap is left under the description.
                                if(planCoverageEndDate.length>0) {
                                    androidx.compose.foundation.layout.Spacer(
                                        modifier = Modifier.height(15.dp)
                                    )
                                    // The date string is inserted unchanged into the format
                                    // resource, so the caller must pass it already formatted for
                                    // display.
                                    CenteredText2(
                                        stringResource(
                                            Strings.plan_coverage_end_date_format,
                                            planCoverageEndDate
                                        )
                                    )
                                }
                            }
                            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(18.dp))
                            // This title sits outside the 16dp padded columns, so it spans the
                            // full width while the items above and below it are inset.
                            sectionBreakTitle(
                                stringResource(Strings.claims_section_title),""

                            )
                            Column(
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                            ) {
                                // Every claim is composed at once in list order inside the
                                // scrolling column. An empty list leaves only the section title.
                                claims.forEach({
                                   ServifyListItem(it)
                                })
                            }

                        }
                    }
                }

            }
        }
    )
}
