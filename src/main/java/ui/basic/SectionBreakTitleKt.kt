/*
 * Draws a full-width section header band with the label in upper case, centred on a themed
 * background and tagged for UI tests. The lowercase wrapper takes several optional named strings
 * and reduces them to one label and one test id before calling the main composable.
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily as defaultFontFamily

@Composable
fun SectionBreakTitle(label: String, testId: String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The band fills the width and is at least 52dp tall, so a label that wraps makes it
        // taller.
        Box(modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 52.dp)
            .background(color = colorResource(ColorIds.sectionBackground)),
            contentAlignment = Alignment.Center) {
            // Because the start padding is 16dp and the end padding is 0, the centred text sits
            // 8dp right of the band's true centre.
            Text(
                text = label.uppercase(),
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 12.dp)
                    .semantics {
                        // Tests find this text node by testId through the semantics test tag.
                        testTag = testId
                    },
                style = TextStyle(
                    color = colorResource(ColorIds.sectionTitle),
                    fontSize = 16.sp,
                    fontFamily = defaultFontFamily()
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}

/** Screens pass the section title and its test id, naming the second one in several ways. */
@Composable
fun sectionBreakTitle(
    title: String = "",
    testId: String = "",
    subTitle: String = "",
    description: String = "",
    letter: String = "",
    header: String = "",
    onEditClick: String = ""
) {
    // The first non-empty value wins in each chain, so sectionBreakTitle(header = "Info", letter =
    // "x") shows "INFO" tagged "x", and with no arguments both values are empty.
    SectionBreakTitle(
        label = title.ifEmpty { header },
        testId = testId.ifEmpty { subTitle.ifEmpty { description.ifEmpty { letter.ifEmpty { onEditClick } } } }
    )
}
