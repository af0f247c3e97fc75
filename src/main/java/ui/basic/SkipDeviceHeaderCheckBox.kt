/*
 * Draws a full-width row holding a three-state checkbox icon and a label, and reports taps through
 * onCheckedChange. The composable keeps no state, so the caller passes the current TriState and
 * must supply a new one after the callback for the icon to change. On a tap, isUnchecked turns the
 * current state into the Boolean that is sent, and iconForTriState picks the drawable.
 */
package ui.basic

import com.jalrizo.smarthome.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun SkipDeviceHeaderCheckBox(
    color: Color,
    rowDescription: String = "",
    iconDescription: String = "",
    onCheckedChange: (Boolean) -> Unit ={},
    triState: TriState,
    text :String ="",
) {
    // A tap anywhere on the row sends isUnchecked(triState): an unchecked box reports true, and a
    // checked or partial box reports false.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { contentDescription = rowDescription }
            .clickable { onCheckedChange.invoke(
                isUnchecked(
                triState
                )
                )
                       },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has its own clickable with the same argument, so a tap on the icon reports the
        // same value as a tap elsewhere in the row. Unchecked icons use Color.Unspecified, which
        // keeps the drawable's own colors.
        Icon(painter = painterResource(id = iconForTriState(triState)),
            contentDescription = "",
            modifier = Modifier
                .size(30.dp)
                .padding(top = 5.dp, bottom = 5.dp)
                .semantics { contentDescription = iconDescription }
                .clickable{onCheckedChange.invoke(isUnchecked(triState))},
            tint = if(triState == TriState.UNCHECKED)  Color.Unspecified else color

        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = text,
            color = colorResource(id = R.color.text_primary),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily
        )    }

}

/**
 * Any state besides CHECKED and UNCHECKED falls to else and yields false, the same as a checked
 * box.
 */
fun isUnchecked(triState: TriState):Boolean{
    return when(triState){
        TriState.CHECKED-> false
        TriState.UNCHECKED -> true
        else-> false
    }
}

/**
 * Every state besides CHECKED and UNCHECKED shows the partial drawable.
 */
fun iconForTriState(triState: TriState):Int{
    return when(triState){
        TriState.CHECKED-> R.drawable.ic_checkbox_checked
        TriState.UNCHECKED -> R.drawable.ic_checkbox_unchecked
        else -> R.drawable.ic_checkbox_partial
    }
}
