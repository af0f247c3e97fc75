/*
 * Draws one app's settings card in Compose: a header with the app's icon loaded from a URL, its
 * label and a cancel icon, then a radio list of display modes with an optional time row. Which
 * radio is selected is worked out again on every recomposition from isOn and appTime and is never
 * stored. Clicks only call the caller's callbacks, so the selection changes only when new isOn or
 * appTime values arrive. localHour and localMinute hold the hour and minute shown in the time row
 * and are rebuilt from appTime each time.
 */
package people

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.graphics.PainterWrapper
import theme.appFontFamily
import coil.compose.AsyncImage
import coil.request.ImageRequest
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

/**
 * The function itself keeps no selection state. onClick belongs to the cancel icon, onItemSelected
 * gets the option index, onSelectDefault gets the default hour and minute for the third option,
 * and onTimeChange gets the time currently shown.
 */
@Composable
fun ApplicationRadioGroup(
    label: String,
    imageUrl: String = "",
    iconTint: Color,
    testId: String,
    testCancelId: String,
    onClick: () -> Unit = {},
    onItemSelected: (Int) -> Unit = {},
    onSelectDefault: (Int, Int) -> Unit = { _, _ -> },
    onTimeChange: (Int, Int) -> Unit = { _, _ -> },
    showExtraOption: Boolean = false,
    isOn: Boolean,
    appTime: String
) {
    // Defaults to 1 hour and 0 minutes. Whenever appTime parses, the values below overwrite this
    // remembered state on every recomposition, so appTime wins over any local change.
    var localHour by remember { mutableStateOf(1) }
    var localMinute by remember { mutableStateOf(0) }
    val timeCd = stringResource(StringIds.tv_time)
    // Parse hours and minutes from appTime ("HH:MM").
    if (appTime.isNotEmpty() && appTime.contains(":")) {
        // contains(":") guarantees index 1 exists. A part that isn't a number falls back, so
        // "ab:30" gives 1 and 30. The values are not clamped, so "7:05" shows as 07h 05m.
        val hVal = appTime.split(":")[0].toIntOrNull() ?: 1
        localHour = hVal
        val mVal = appTime.split(":")[1].toIntOrNull() ?: 0
        localMinute = mVal
    }

    // "00:00" and "24:00" mean no timer is set, so the row shows the 01h 00m default instead of
    // zero.
    if (appTime == "00:00" || appTime=="24:00") {
        localHour = 1
        localMinute = 0
    }

    // Compute appOn string based on our parameters
    val appOn = when {
        // isOn takes priority over appTime. Any other appTime, including an empty one, selects
        // after_screen_off. If showExtraOption is false, no radio then matches appOn and none
        // shows selected.
        isOn -> stringResource(StringIds.always_on)
        appTime != "00:00" && appTime != "24:00" -> stringResource(StringIds.after_screen_off)
        else -> stringResource(StringIds.light_on)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The header is a full-width tinted band. The options below sit outside it.
        Box(
            Modifier
                .fillMaxWidth()
                .background(colorResource(ColorIds.settings_box_bg))
                .padding(vertical = 12.dp),
                contentAlignment = Alignment.TopStart

        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(start = 18.dp, end = 10.dp)
            ) {
                val contextApp = LocalContext.current
                // The request is rebuilt from imageUrl on each recomposition. The default imageUrl
                // is an empty string.
                val icon = ImageRequest.Builder(contextApp)
                    .data(imageUrl)
                    .build()

                // A tinted ic_error painter is shown as the placeholder until the image loads. The
                // image is clipped to a 30dp circle.
                AsyncImage(
                    model = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape),
                    placeholder = PainterWrapper.wrap(
                        painterResource(DrawableIds.ic_error),
                        colorFilter = ColorFilter.tint(iconTint)
                    )
                )

                Spacer(modifier = Modifier.width(6.dp))

                // weight(1f) lets the label take the free width, which pushes the cancel icon to
                // the end of the row.
                Text(
                    text = label.uppercase(),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontFamily = appFontFamily,
                        fontWeight = FontWeight.Medium,
                        color = colorResource(ColorIds.app_title_color)
                    ),
                    modifier = Modifier.weight(1f)
                )
                // The cancel icon only calls onClick. Its testTag comes from testCancelId so tests
                // can find it.
                Icon(
                    painter = painterResource(DrawableIds.cancel_timer),
                    contentDescription = stringResource(StringIds.disable),
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(26.dp)
                        .padding(end = 8.dp)
                        .clickable { onClick() }
                        .semantics { testTag = testCancelId }
                )
            }
        }

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The list order sets the index given to onItemSelected: 0 is always_on and 1 is
            // light_on. after_screen_off is at index 2 only when showExtraOption is true.
            val options =
                if (showExtraOption) {
                    listOf(
                        stringResource(StringIds.always_on),
                        stringResource(StringIds.light_on),
                        stringResource(StringIds.after_screen_off)
                    )
                } else {
                    listOf(
                        stringResource(StringIds.always_on),
                        stringResource(StringIds.light_on)
                    )
                }

            options.forEachIndexed { index, option ->
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 6.dp)
                    ) {
                        // Selection is decided by comparing the option's text with appOn, not by
                        // index, so the resource strings must be distinct.
                        RadioButton(
                            selected = (option == appOn),
                            onClick = {
                                if (option != appOn) {
                                    // Choosing the third option sends the 1 hour, 0 minute default
                                    // through onSelectDefault and never calls onItemSelected.
                                    // Choosing any other option resets the local time to 1:00 and
                                    // reports its index. Clicking the option that is already
                                    // selected does nothing.
                                    if (options.size > 2 && option == options[2]) {
                                        onSelectDefault(1, 0)
                                    } else {
                                        localHour = 1
                                        localMinute = 0
                                        onItemSelected(index)
                                    }
                                }
                            },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = iconTint,
                                unselectedColor = Color.Gray
                            )
                        )
                        // This source is remembered once per option. Together with indication =
                        // null it makes the option label clickable without a ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        Text(
                            text = option,
                            style = TextStyle(
                                fontSize = 17.sp,
                                fontFamily = appFontFamily,
                                fontWeight = FontWeight.Medium,
                                color = colorResource(ColorIds.bottom_sheet_bg_color)
                            ),
                            modifier = Modifier.clickable(interactionSource = interactionSource, indication = null) {
                                // This is the same branch logic as the RadioButton's onClick, so
                                // tapping the label behaves like tapping the radio. The two copies
                                // have to be changed together.
                                if (option != appOn) {
                                    if (options.size > 2 && option == options[2]) {
                                        onSelectDefault(1, 0)
                                    } else {
                                        localHour = 1
                                        localMinute = 0
                                        onItemSelected(index)
                                    }
                                }
                            }
                        )
                    }
                    // The time row is drawn only under the third option, so it exists only when
                    // showExtraOption is true.
                    if (options.size > 2 && option == options[2]) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 48.dp, end = 18.dp)
                                    .clickable { }
                        ) {
                            // Only enable interaction if "after screen off" is selected
                            val enableInteraction = appOn == options[2]
                            // %02d pads each part to two digits, so hour 1 and minute 0 show as
                            // "01h 00m". String.format uses the default locale. The text is dimmed
                            // to half opacity and stops responding unless after_screen_off is the
                            // current mode.
                            Text(
                                text = "${String.format("%02d", localHour)}h ${String.format("%02d", localMinute)}m",
                                style = TextStyle(
                                    fontSize = 17.sp,
                                    fontFamily = appFontFamily,
                                    fontWeight = FontWeight.Medium,
                                    color = colorResource(ColorIds.app_title_color)
                                ),
                                modifier = Modifier
                                    .weight(1f)
                                    .alpha(if (enableInteraction) 1f else 0.5f) // Dim text
                                    .clickable(enabled = enableInteraction) {
                                        // Sends the hour and minute currently shown, which come
                                        // from appTime or the 1:00 default.
                                        onTimeChange(localHour, localMinute)
                                    }
                                    .semantics { testTag = timeCd }

                            )
                            // The calendar icon is enabled under the same condition as the time
                            // text and calls the same onTimeChange.
                            Icon(
                                painter = painterResource(DrawableIds.ic_calendar),
                                contentDescription = stringResource(StringIds.configure),
                                tint = Color.Unspecified,
                                modifier = Modifier
                                    .size(25.dp)
                                    .padding(start = 8.dp)
                                    .clickable(enabled = enableInteraction) {
                                        onTimeChange(localHour, localMinute)
                                    }
                            )
                        }
                        Spacer(modifier = Modifier.height(4.dp))

                        // This inset divider separates the time row from the next item, and the
                        // spacer after it adds extra room.
                        Divider(
                            color = colorResource(ColorIds.divider_settings),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 48.dp, end = 18.dp)
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
                // A full-width divider follows every option, including the last.
                Divider(
                    color = colorResource(ColorIds.background_color),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                )
            }
        }
    }
}
