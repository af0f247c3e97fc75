/*
 * Draws a header strip with a bold, uppercase title built from a resource string plus the caller's
 * text, and on the right a selector that opens a two-item dropdown. The open flag, the chosen
 * item's text and the selector's measured size are kept in remembered state, so they survive
 * recomposition. Tapping the label or the selector toggles the menu. Picking an item stores its
 * text, closes the menu and reports 1 for the second option or 0 otherwise through the callback.
 * The menu width comes from the selector's measured size, so it only matches once the selector has
 * been laid out.
 */
package ui.usage

import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.IconTint
import theme.appFontFamily as KoddoFontFamily
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize

/**
 * The data text is always appended after a space, so the empty default leaves the title with a
 * trailing space. The callback receives an index, not the option text.
 */
@Composable
fun UsageHeader(
    data: String = "",
    onSwitchButtonClick: (n: Int) -> Unit = {}
) {
    val backRoundColor = colorResource(ColorIds.backgroundColor)
    val fontColor = colorResource(ColorIds.fontColor)
    val context = LocalContext.current
    // The options are read from resources on each recomposition. Their order matters, because the
    // click handler below maps only the second entry to index 1.
    val options = listOf(context.getString(StringIds.firstOption), context.getString(StringIds.secondOption))
    // The selection is held as display text, not an index, and starts as the first option's text.
    var selectedOption by remember { mutableStateOf(context.getString(StringIds.firstOption)) }
    var expanded by remember { mutableStateOf(false) }
    // This starts at zero, so a menu shown before the first layout pass would get a width of 0 dp.
    var parentSize by remember { mutableStateOf(Size.Zero) }

    Column(
        modifier = Modifier.background(backRoundColor),
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a title string of "Usage" and data "week", this shows "USAGE WEEK".
            Text(
                text = (context.getString(StringIds.usageTitle) + " " + data).uppercase(),
                modifier = Modifier.padding(start = 15.dp),
                color = fontColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = KoddoFontFamily
            )

            // A click on this row flips the menu open or shut. The selector box inside has its own
            // clickable that does the same toggle.
            Row(
                modifier = Modifier
                    .clickable {
                        expanded = !expanded
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = context.getString(StringIds.switchLabel),
                    color = fontColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = KoddoFontFamily
                )

                Box(modifier = Modifier) {
                    Box(
                        modifier = Modifier
                            .clickable {
                                expanded = !expanded
                            }
                            .defaultMinSize(minHeight = 52.dp)
                            .padding(start = 18.dp)
                            .onGloballyPositioned { coordinates ->
                                // Keep the widest measured size so the menu matches the selector
                                if (parentSize.width < coordinates.size.toSize().width) {
                                    // The width only grows. If the selector measures 120 px and
                                    // later 90 px, the stored size stays 120 px, so the menu never
                                    // narrows.
                                    parentSize = coordinates.size.toSize()
                                }
                            }
                            .background(backRoundColor)
                    ) {
                        // The end padding of 32 dp keeps the text clear of the 27 dp wide icon
                        // that is aligned to the box's end.
                        Text(
                            text = selectedOption,
                            style = TextStyle(
                                fontWeight = FontWeight.Medium,
                                fontFamily = KoddoFontFamily
                            ),
                            color = fontColor,
                            fontSize = 15.sp,
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .padding(end = 32.dp),
                        )
                        // The arrow turns 180 degrees while the menu is open, giving the only
                        // visual cue of the expanded state besides the menu itself.
                        Icon(
                            painter = painterResource(DrawableIds.dropdownIcon),
                            contentDescription = "Dropdown Icon",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .width(27.dp)
                                .height(13.dp)
                                .rotate(if (expanded) 180f else 0f),
                            tint = IconTint
                        )
                    }

                    // The wrapper and the menu are composed only while expanded is true, so
                    // closing the menu removes them from composition.
                    if (expanded) {
                        Box(
                            modifier = Modifier
                                .background(Color.White)
                                .width(with(LocalDensity.current) { parentSize.width.toDp() })
                        ) {
                            // The stored pixel width is turned into dp with the current density:
                            // 300 px at density 2.0 gives 150 dp. Dismissal only clears the flag
                            // and leaves the selection unchanged.
                            DropdownMenu(
                                expanded = expanded,
                                onDismissRequest = { expanded = false },
                                modifier = Modifier
                                    .background(Color.White)
                                    .width(with(LocalDensity.current) { parentSize.width.toDp() })
                                    .align(Alignment.TopStart),
                            ) {
                                // Each item's click first stores the selection, then closes the
                                // menu, then reports an index found by comparing the item's text
                                // with the second resource string. If both option strings were
                                // identical, either item would report 1.
                                options.forEach { option ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = option,
                                                color = fontColor,
                                                fontSize = 15.sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = KoddoFontFamily
                                            )
                                        },
                                        onClick = {
                                            selectedOption = option
                                            expanded = false
                                            onSwitchButtonClick(
                                                if (option == context.getString(StringIds.secondOption)) 1 else 0
                                            )
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
