/*
 * Renders a titled list of seven weekday rows, each showing that day's time ranges converted from
 * an API time format to a display format, or a no-limits text when the day has none. The weekday
 * names come from string resources and also serve as keys into timeLimitsByDay, so the map must be
 * keyed by the resolved day names. Tapping a row calls onClick with the day's position and name,
 * and formatApiTime converts each single time.
 */
package people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import ui.basic.sectionBreakTitle
import java.text.SimpleDateFormat

@Composable
fun DaysSection(
    onClick: (Int, String) -> Unit,
    timeLimitsByDay: Map<String, List<String>>,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat
) {
    // List order fixes both the row order and the index, 0 to 6, passed to onClick.
    val dayStringIds = listOf(
        StringIds.firstWeekday,
        StringIds.secondWeekday,
        StringIds.thirdWeekday,
        StringIds.fourthWeekday,
        StringIds.fifthWeekday,
        StringIds.sixthWeekday,
        StringIds.seventhWeekday
    )
    Column(modifier = Modifier.fillMaxSize()) {
        Spacer(modifier = Modifier.height(16.dp))
        sectionBreakTitle(
            header = stringResource(StringIds.daysSectionTitle),
            onEditClick = stringResource(StringIds.editLabel)
        )

        dayStringIds.forEachIndexed { index, dayId ->
            val day = stringResource(dayId)
            // The lookup uses the displayed name, so a key that differs from the resource text,
            // even only in case, leaves that day showing no limits.
            val timeLimitsList = timeLimitsByDay[day]

            // Each range gets its own line. A day missing from the map, or present with an empty
            // list, gets the no-limits text, and that text is never parsed as a time.
            var formattedTime = timeLimitsList?.takeIf { it.isNotEmpty() }?.joinToString("\n") ?: stringResource(StringIds.noTimeLimits)

            // Convert each "start - end" range from the API format to the display format
            if (formattedTime != stringResource(StringIds.noTimeLimits)) {
                // For a range such as "08:00 - 10:00", splitting on "-" gives "08:00 " and "
                // 10:00", which are trimmed before parsing; a range with no hyphen uses the same
                // text for start and end, and middle parts of a range with extra hyphens are
                // dropped.
                formattedTime = formattedTime.split("\n").joinToString("\n") { range ->
                    val parts = range.split("-")
                    val startTime = parts.first()
                    val endTime = parts.last()
                    val formattedStart = formatApiTime(apiTimeFormat, displayTimeFormat, startTime.trim())
                    val formattedEnd = formatApiTime(apiTimeFormat, displayTimeFormat, endTime.trim())
                    "$formattedStart - $formattedEnd"
                }.trimEnd('\n')
            }

            // Remembered per loop position, so each of the seven rows keeps its own interaction
            // source across recompositions; indication = null below turns off the press feedback.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { onClick(index, day) },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val contentDescription = stringResource(StringIds.dayItemDescription)
                val stringName = stringResource(StringIds.dayItemLabel)
                TimeLimitsDaysItem(
                    label = day,
                    value = formattedTime,
                    testId = contentDescription,
                    textValueTestId = stringName,
                    dayTestId = day
                ) { onClick(index, day) }
            }
        }
    }
}

fun formatApiTime(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    apiTime: String
): String {
    // Any parse or format failure, or a null date, becomes an empty string, so a bad time shows as
    // a blank side of its range instead of throwing out of composition.
    return try {
        val date = apiTimeFormat.parse(apiTime)
        if (date != null) displayTimeFormat.format(date) else ""
    } catch (e: Exception) {
        ""
    }
}
