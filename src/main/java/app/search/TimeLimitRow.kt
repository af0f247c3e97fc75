/*
 * Renders one row of a lazy list for the entity at the given index. The row has a header that
 * reports selection through onSelect, one radio item per option, and, for a custom limit, a
 * read-only time field. The row's hour and minute come from the entity's "H:M" limitTime and fall
 * back to the shared startHour and startMinute state when there is no colon. The selected radio is
 * the option whose text equals the localized label for the entity's mode (blocked, custom or all
 * day), so options must hold those same strings.
 */
package app.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button.ButtonStyle
import app.button.IndicatorType
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderDelegate
import app.button.TrailingIconType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import avatars.IconStyle
import limits.LimitStrings
import people.model.AppEntity
import resources.ResIds
import textfield.standard.TextFieldStandard
import textfield.standard.TextFieldStandardData
import textfield.standard.TextFieldState
import textfield.TextFieldType
import uikit.radiobutton.RadioButtonState

/**
 * Holds the row data, shared time state and callbacks; invoke draws the row for one index of
 * entities.
 */
class TimeLimitRow(
    private val entities: List<AppEntity>,
    private val startHour: MutableState<Int>,
    private val startMinute: MutableState<Int>,
    private val options: List<String>,
    private val showRadio: Boolean,
    private val onSelect: (AppEntity) -> Unit,
    private val onDelete: (Int, Int, String) -> Unit,
    private val onPick: (Int, String) -> Unit,
    private val onTimeClick: (AppEntity, Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within entities, otherwise the list access throws
        // IndexOutOfBoundsException.
        val entity = entities[index]

        // Splits limitTime as "H:M". A part that is not a number falls back to 1 for hours and 0
        // for minutes. A value with no colon uses the shared hour and minute state.
        var rowHour = startHour.value
        var rowMinute = startMinute.value
        if (entity.limitTime.isNotEmpty() && entity.limitTime.contains(":")) {
            // Example: "2:30" gives 2 and 30, and "x:15" gives 1 and 15. "5:" leaves an empty
            // minute part, which gives 0. In "1:2:3" any part after the second is ignored.
            val parts = entity.limitTime.split(":")
            rowHour = parts[0].toIntOrNull() ?: 1
            rowMinute = parts[1].toIntOrNull() ?: 0
        }
        // "00:00" and "24:00" mark the all-day mode, so the row time resets to 1h 00m whatever was
        // parsed above.
        if (entity.limitTime == "00:00" || entity.limitTime == "24:00") {
            rowHour = 1
            rowMinute = 0
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            SectionHeaderDelegate(
                text = entity.title,
                style = ButtonStyle.MENU,
                isSelected = false,
                indicator = IndicatorType.NONE,
                buttonData = SectionHeaderButtonData(
                    titleIcon = entity.iconRes,
                ),
                trailingIcon = TrailingIconType.CHEVRON,
                onHeaderClick = { onSelect(entity) }
            )

            options.forEachIndexed { optionIndex, opt ->
                // Option label that matches the entity's current limit mode
                var selectedText = when {
                    entity.isBlocked -> stringResource(LimitStrings.blocked)
                    entity.limitTime != "00:00" && entity.limitTime != "24:00" -> stringResource(LimitStrings.customLimit)
                    else -> stringResource(LimitStrings.allDay)
                }
                val isSelected = opt == selectedText

                // The radio shown as checked is recomputed from the entity on each composition.
                // onPick receives the option's position in options and its text.
                ListItem(
                    listData = ListData(
                        label = opt,
                        status = IconStyle.ONLINE,
                        isRadioButtonEnable = isSelected,
                        onRadioButtonCheckChange = {
                            selectedText = opt
                            onPick(optionIndex, opt)
                        },
                        radiobuttonState = RadioButtonState.ENABLED
                    ),
                    contentType = ContentType2.TEXT,
                    leadingType = ItemLeadingType.RADIOBUTTON,
                    onClick = {},
                    captionMode = CaptionMode.FALSE
                )
            }

            // The time field appears only when showRadio is set and the entity is in custom mode,
            // matching the custom branch used for the radio selection.
            if (showRadio && !entity.isBlocked && entity.limitTime != "00:00" && entity.limitTime != "24:00") {
                Box(
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Passes this row's own hour and minute.
                            onTimeClick(entity, rowHour, rowMinute)
                        }
                ) {
                    // "%02d" pads to two digits, so hour 1 and minute 5 show as "01h 05m".
                    val hourFormatted = String.format("%02d", rowHour)
                    val minuteFormatted = String.format("%02d", rowMinute)
                    val timeText = "${hourFormatted}h ${minuteFormatted}m"
                    // The field's own onClick sends the same entity, hour and minute as the
                    // surrounding Box's click handler.
                    TextFieldStandard(
                        data = TextFieldStandardData(
                            state = TextFieldState.ENABLED,
                            textFieldType = TextFieldType.NAME,
                            label = timeText,
                            drawableTrailingIcon = ResIds.timeFieldRes,
                            editable = false
                        ),
                        onClick = { onTimeClick(entity, rowHour, rowMinute) }
                    )
                }
            }
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}
