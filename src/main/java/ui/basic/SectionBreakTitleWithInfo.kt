/*
 * Draws a full-width section header: a tinted box at least 52dp tall that holds an upper-cased
 * title above a smaller subtitle, with both pinned to its bottom-left corner. The title carries
 * testId as its test tag, and all colours come from ColorIds resources, so the composable keeps no
 * state of its own.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

/**
 * [SectionBreakTitleWithInfo] view for a section title with a subtitle below it.
 * @param label title, shown in upper case
 * @param subText subtitle shown below the title
 * @param testId for UI test automation
 */
@Composable
fun SectionBreakTitleWithInfo(label: String, subText: String, testId: String) {

    Column(
        verticalArrangement = Arrangement.Top // Title and subtitle have no space between
    ) {
        // defaultMinSize lets the box grow past 52dp when the text wraps. BottomStart alignment
        // puts any spare height above the title, so short text sits against the lower edge.
        Box(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .fillMaxWidth()
                .defaultMinSize(minHeight = 52.dp)
                .background(colorResource(ColorIds.sectionBackground)),
            contentAlignment = Alignment.BottomStart
        ) {
            // The inner Column stacks the subtitle under the title, so the box aligns the pair as
            // one block rather than overlapping them.
            Column {

                // Kotlin's uppercase() ignores the device locale, so "settings" always renders as
                // "SETTINGS".
                Text( // Display title
                    text = label.uppercase(),
                    modifier = Modifier
                        .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 0.dp)
                        .semantics {
                            // UI tests find the title by this test tag.
                            this.testTag = testId
                        },
                    style = TextStyle(
                        color = colorResource(ColorIds.primaryText),
                        fontSize = 16.sp,
                        fontFamily = appFontFamily
                    ),
                    textAlign = TextAlign.Start,
                )

                // The 9dp bottom padding is the only gap between the subtitle and the lower edge
                // of the box, and it also sets the header's height once the text grows past 52dp.
                Text( // Display subtitle
                    text = subText,
                    modifier = Modifier
                        .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 9.dp)
                        .semantics {
                            this.contentDescription = ""
                        },
                    style = TextStyle(
                        color = colorResource(ColorIds.secondaryText),
                        fontSize = 14.sp,
                        fontFamily = appFontFamily
                    ),
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}
