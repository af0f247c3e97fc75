/*
 * Draws a full-width top bar whose two tap areas call the supplied back and settings callbacks.
 * SpaceBetween places the back area at the start and the settings area at the end. Each area is a
 * Box that holds the click handler and spoken description, with a purely visual icon inside.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import uitoolkit.R

/**
 * Header row with a back button at the start and a settings button at the end.
 * The descriptions are exposed to accessibility services for the two buttons.
 */
@Composable
fun HeaderWithBackAndSettings(
    backDescription: String = "",
    settingsDescription: String = "",
    onBack: () -> Unit = {},
    onSettings: () -> Unit = {}
) {

    // The row is at least 58dp tall and grows if a child is taller; vertical centering keeps both
    // icons on one line.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 58.dp)
            .background(colorResource(R.color.header_background)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Remembered so the same source survives recomposition; with indication = null, taps show
        // no ripple or other visual feedback.
        val interactionSource = remember { MutableInteractionSource() }
        // The icon plus padding is 16 + 17 + 16 = 49dp wide, so the 58dp minimum sets the width
        // and makes the tap area larger than the icon.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .background(colorResource(R.color.header_background))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    onBack.invoke()
                }
                .semantics {
                    contentDescription = backDescription
                }
        ) {
            // The description is null because the enclosing Box already supplies one, so the icon
            // adds nothing for accessibility services.
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp, end = 16.dp)
                    .width(17.dp)
                    .height(17.dp),
                painter = painterResource(R.drawable.ic_back),
                contentDescription = null
            )
        }

        val settings = remember { MutableInteractionSource() }
        // No minimum width here: the box wraps its icon at 16 + 21 + 16 = 53dp wide and is at
        // least 58dp tall.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 58.dp)
                .clickable(
                    interactionSource = settings,
                    indication = null
                ) {
                    onSettings.invoke()
                }
                .semantics {
                    contentDescription = settingsDescription
                },
            contentAlignment = Alignment.CenterEnd
        ) {
            // Decorative like the back icon; the Box's semantics carries the description.
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp, end = 16.dp)
                    .width(21.dp)
                    .height(21.dp),
                painter = painterResource(R.drawable.ic_settings),
                contentDescription = null
            )
        }
    }
}
