/*
 * Draws a labelled band picker: a header text above a tappable box that shows the current band and
 * opens a DropdownMenu of optionsList. The open state is held locally. The caller owns the
 * selection: the box shows selectedIndex, which changes only when the caller passes a new value
 * after onOptionSelected.
 */
package ui.addnetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrizo.smarthome.R

/**
 * The band picker: the label (selectedOption) over a field holding the chosen band (selectedIndex);
 * a tap opens the list of optionsList while enable is set, and picking one reports it.
 */
@Composable
fun BandDropDownMenu(
    selectedOption: String,
    optionsList: List<String>,
    selectedIndex: String,
    onOptionSelected: (String) -> Unit,
    enable: Boolean,
    contentDescriptionHeader: String = "",
    contentDescription: String = "",
) {
    // Held with remember, so it lives only while this composable is in composition; it starts
    // closed, and callers cannot open or close it.
    var expanded by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = selectedOption,
            modifier = Modifier.semantics { this.contentDescription = contentDescriptionHeader },
            style = TextStyle(color = colorResource(R.color.label_text), fontSize = 15.sp)
        )
        // Fixed 15dp gap between the header label and the field.
        Spacer(modifier = Modifier.height(15.dp))
        // When enable is false, taps are still received but ignored, and the alpha modifier dims
        // the box to half opacity as the disabled cue.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { if (enable) expanded = !expanded }
                .alpha(if (enable) 1f else 0.5f)
                .semantics { this.contentDescription = contentDescription }
        ) {
            // The 32dp end padding keeps long band text clear of the 22dp arrow aligned at the
            // end.
            Text(
                text = selectedIndex,
                modifier = Modifier.align(Alignment.CenterStart).padding(end = 32.dp),
                style = TextStyle(color = colorResource(R.color.dropdown_text), fontSize = 17.sp)
            )
            Icon(
                painter = painterResource(R.drawable.ic_dropdown),
                contentDescription = null,
                tint = colorResource(R.color.dropdown_text),
                modifier = Modifier.align(Alignment.CenterEnd).size(22.dp)
            )
            // Placed inside the Box so the menu anchors to the field. An outside tap or back press
            // closes it through onDismissRequest without reporting anything.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each item closes the menu before reporting. Nothing is compared with
                // selectedIndex, so picking the band already shown still calls onOptionSelected.
                // An empty optionsList opens an empty menu.
                optionsList.forEach { option ->
                    DropdownMenuItem(text = { Text(option) }, onClick = {
                        expanded = false
                        onOptionSelected(option)
                    })
                }
            }
        }
    }
}
