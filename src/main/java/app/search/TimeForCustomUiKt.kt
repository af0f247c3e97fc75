/*
 * Draws a vertical list of the seven weekdays, Sunday first. Each row shows that day's time
 * limits, or a no-limits text, plus a button to add or edit them. Limits are looked up by the
 * localized day name, so the map keys must match the string resources of the current locale. Each
 * stored "start-end" entry is reformatted from the API time format to the display format through
 * formatApiTime. The button reports the day's position and name to onClick.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import people.formatApiTime
import app.res.dimens.DrawableIds as AppIcons
import app.ui.component.ButtonVariant as LinkButtonType
import app.ui.component.IconPlacement as LinkIconPosition
import resources.StringRes
import java.text.SimpleDateFormat

@Composable
fun timeForCustomUi(
    onClick: (Int, String) -> Unit,
    timeLimitsByDay: Map<String, List<String>>,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat
) {
    // This order sets the index passed to onClick: 0 is Sunday and 6 is Saturday.
    val dayResIds = listOf(
        StringRes.sunday, StringRes.monday, StringRes.tuesday, StringRes.wednesday,
        StringRes.thursday, StringRes.friday, StringRes.saturday
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background),
        verticalArrangement = Arrangement.Top
    ) {
        dayResIds.forEachIndexed { index, dayResId ->
            val dayName = stringResource(dayResId)
            // The map is keyed by the localized day name, so keys written in another language
            // never match and that day falls back to the no-limits text.
            val rawLimits = timeLimitsByDay[dayName]

            // A day missing from the map, or present with an empty list, shows the no-limits text.
            var limitsText = rawLimits?.takeIf { it.isNotEmpty() }?.joinToString("\n") ?: stringResource(StringRes.noLimits)

            // Compares with the localized no-limits text, so only the fallback, or a single entry
            // identical to it, skips the time conversion.
            val isNoLimit = limitsText == stringResource(StringRes.noLimits)
            if (!isNoLimit) {
                // Convert each "start-end" line from the API format to the display format
                var converted = ""
                for (line in limitsText.split("\n")) {
                    // Example: "09:00 - 17:00" splits into "09:00 " and " 17:00", which trim to
                    // the two times. Only the first and last parts are used, so a line with no
                    // dash gives the same time for start and end.
                    val parts = line.split("-")
                    val startRaw = parts.first().trim()
                    val endRaw = parts.last().trim()
                    val startDisplay = formatApiTime(apiTimeFormat, displayTimeFormat, startRaw)
                    val endDisplay = formatApiTime(apiTimeFormat, displayTimeFormat, endRaw)
                    // Each converted line gets a trailing newline, and the last one is removed
                    // once after the loop.
                    converted = converted + startDisplay + " - " + endDisplay + "\n"
                }
                limitsText = converted.trimEnd('\n')
            }

            // Case-insensitive containment decides between the add label when there are no limits
            // and the edit label otherwise.
            val isNoLimitDisplay = limitsText.contains(stringResource(StringRes.noLimits), ignoreCase = true)
            val buttonText = if (isNoLimitDisplay) stringResource(StringRes.addLimit) else stringResource(StringRes.editLimit)
            // Uses the same test as isNoLimitDisplay, so the leading add icon appears only
            // together with the add label.
            val iconPosition = if (limitsText.contains(stringResource(StringRes.noLimits), ignoreCase = true)) {
                LinkIconPosition.LEADING
            } else {
                LinkIconPosition.NONE
            }

            // The button sends onClick the loop index and the localized day name, not a key from
            // timeLimitsByDay.
            ListItem(
                listData = ListData(
                    label = dayName,
                    caption = limitsText,
                    buttonLabel = buttonText,
                    onClickButtonLink = { onClick(index, dayName) },
                    buttonHierarchy = LinkButtonType.SECONDARY,
                    buttonHasIcon = iconPosition,
                    buttonLeadingIcon = AppIcons.add
                ),

                contentType = ContentType2.TEXT,
                leadingType = ItemLeadingType.BUTTON,
                captionMode = CaptionMode.TRUE,
            )

            Spacer(modifier = Modifier.height(10.dp))
        }


    }

}
