/*
 * Shows one day's bed-time slots as tappable rows with an add button below them, and reports which
 * time range the user picked. AddTimeUi reads the slots from dayTimeLimits.bedTime and formats
 * each start and end with formatTime. It keeps the last picked start, end and slot index in
 * remembered state, then passes them to onSelectTime. Tapping a row's text selects that slot,
 * tapping its icon hands the whole BedTime to selectedSchedule, and the add button sends the
 * defaults "0000", "1200" and -1. formatTime parses with one SimpleDateFormat and re-formats with
 * the other, returning an empty string when parsing fails.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.basic.headerLayout
import androidx.compose.material3.Divider
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily as defaultFontFamily
import people.model.BedTime
import people.model.Day
import app.mynetwork.ButtonItem
import people.showPeopleAddButton
import resources.StringRes
import java.text.SimpleDateFormat

/**
 * timeStamp is only used as Color(timeStamp) for the add button, so its bits are read as a packed
 * color rather than as a time. apiTimeFormat must match the raw slot strings, and
 * displayTimeFormat decides how they look on screen.
 */
@Composable
fun AddTimeUi(
    timeStamp: Long,
    selectedDay: String,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    moveToBack: () -> Unit = {},
    onSelectTime: (String, String, Int) -> Unit = { _, _, _ -> },
    selectedSchedule: (BedTime) -> Unit = {},
    dayTimeLimits: Day
) {
    // These three values are held with remember so they survive recomposition. Every click handler
    // assigns them just before calling onSelectTime, so the callback always gets exactly what was
    // stored. A slot of -1 marks a new time rather than an existing slot.
    var startTimeTextForPresent by remember{mutableStateOf("")}
    var endTimeTextForPresent by remember{mutableStateOf("")}
    var slot by remember{mutableStateOf(-1)}
    val imageDescription = stringResource(StringRes.timeIconDescription)

    Column(
        modifier = Modifier
            .background(Color.White)
            .fillMaxWidth()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        headerLayout(
            peopleTitle = stringResource(StringRes.addTimeTitle),
            moveToBack = { moveToBack() }
        )
        ButtonItem(
            title = selectedDay,
            modifier = null,
            infoTooltip = "",
            testId = "",
            onClick = {}
        )
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(15.dp))
            // A null bedTime list renders no rows, leaving only the spacers and the add button.
            // Each slot gets one row followed by one divider.
            dayTimeLimits.bedTime?.forEach { bedTime ->
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                        .heightIn(min = 33.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A missing startTime is shown as "0000" and a missing endTime as "1200", and
                    // the click handler stores the same fallbacks. If either string fails to
                    // parse, formatTime returns "", so the row can read " - 12:00" or just " - ".
                    // The click has no visual indication, and a missing idx is sent as slot 0.
                    Text(
                        text = formatTime(apiTimeFormat,displayTimeFormat,bedTime.startTime?: "0000") + " - " + formatTime
                            (apiTimeFormat,displayTimeFormat,bedTime.endTime?: "1200",),
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                          startTimeTextForPresent = bedTime.startTime ?: "0000"
                                          endTimeTextForPresent = bedTime.endTime ?: "1200"
                                    slot = bedTime.idx ?: 0
                                    onSelectTime(startTimeTextForPresent, endTimeTextForPresent, slot)
                                },

                            ),
                        style = TextStyle(
                            color = colorResource(ColorIds.timeText),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = defaultFontFamily()
                        ),
                    )
                    // The icon click ignores the remembered state and passes the raw BedTime, so
                    // nulls reach selectedSchedule unchanged.
                    Icon(
                        painter = painterResource(DrawableIds.timeIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(36.dp)
                            .padding(11.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    selectedSchedule(bedTime)
                                })
                            .semantics {
                                // The label was read earlier with stringResource because that call
                                // is composable and cannot run inside this non-composable
                                // semantics block.
                                contentDescription = imageDescription
                            },
                        tint = Color.Unspecified,
                    )
                }
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }
            Spacer(Modifier.height(25.dp))
            Box(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Unlike a row click, this always sends slot -1 with the default range. That lets
                // onSelectTime tell adding a new time apart from editing slot 0.
                showPeopleAddButton(
                    color = Color(timeStamp),
                    label = stringResource(StringRes.addButtonFirst),
                    testButtonId = stringResource(StringRes.addButtonSecond),
                    onClick = {
                        startTimeTextForPresent = "0000"
                        endTimeTextForPresent = "1200"
                        slot = -1
                        onSelectTime(
                            startTimeTextForPresent,
                            endTimeTextForPresent,
                            slot
                        )
                    },
                )
            }
            Spacer(Modifier.height(25.dp))
        }
    }
}

/**
 * Returns "" instead of throwing. For example, "abc" under an "HHmm" input format causes a
 * ParseException, which the catch turns into an empty label.
 */
fun formatTime(
    inputFormat: SimpleDateFormat,
    outputFormat: SimpleDateFormat,
    apiTime: String
): String {
    return try {
        val date = inputFormat.parse(apiTime)
        // The null branch covers a parse result that the Kotlin side sees as possibly null, giving
        // the same empty string as a failed parse.
        date?.let { outputFormat.format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }
}
