/*
 * Draws a labeled dropdown for picking a security type from `securityTypeList`, followed by an
 * optional note about the current choice. The shown text is looked up from `selectedSecurityType`.
 * Tapping the trigger box toggles the `expanded` state. Choosing an item passes the chosen
 * `SecurityType` to `onSecurityTypeChange` and closes the menu. The function keeps no selection of
 * its own, so the caller must pass the new value back in for the text and note to change. The
 * trigger's measured size is stored in `anchorSize` and reused as the menu width.
 */
package app.mynetwork

import com.jalrizo.smarthome.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.model2.SecurityType
import theme.appFontFamily as defaultFontFamily

/**
 * The `enabled` flag never blocks clicks on the trigger; it is read only when choosing which
 * supporting note to show.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NetworkSecurityDropdown(
    label: String,
    selectedSecurityType: String,
    testId: String,
    enabled: Boolean = false,
    onSecurityTypeChange: (SecurityType) -> Unit,
    securityTypeList: List<SecurityType>
) {
    // This is resolved here because `stringResource` is composable and cannot be called inside the
    // `semantics` lambda below.
    val dropdownTitle = stringResource(R.string.security_type_dropdown_description)
    // Kept across recompositions. The trigger click flips it, and both dismissal and an item click
    // set it back to false.
    val expanded = remember { mutableStateOf(false) }
    // Size of the trigger box in pixels
    var anchorSize = remember { mutableStateOf(Size.Zero) }
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sharedNetworkInputLabel(label)
        Spacer(modifier = Modifier.height(10.dp))

        // This matches on `value` and shows `description`. An empty list, or a value with no
        // matching entry, leaves the trigger text blank.
        val selectedItem = securityTypeList.find { it.value == selectedSecurityType }?.description ?: ""
        // Trigger
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded.value = !expanded.value }
                .onGloballyPositioned { coordinates ->
                    anchorSize.value = coordinates.size.toSize()
                }

                .background(Color.Transparent )
                .semantics { contentDescription = testId }


        ) {
            // The 32dp end padding keeps long descriptions clear of the 22dp icon drawn at
            // `CenterEnd`.
            Text(
                text = selectedItem,
                modifier =  Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp)
                    .semantics {
                        contentDescription = dropdownTitle
                    },
                color = colorResource(R.color.dropdown_text),
                fontSize = 17.sp,
                style = TextStyle(
                    fontWeight = FontWeight.Normal,
                    fontFamily = defaultFontFamily(),
                )
            )

            Icon(
                painter = painterResource(
                    id = R.drawable.ic_dropdown
                ),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .width(22.dp).height(22.dp)
                ,
                tint = colorResource(R.color.dropdown_icon)
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(R.color.dropdown_divider)
        )

        // Dropdown menu, as wide as the trigger
        if (expanded.value) {
            // This is only composed while expanded. The width converts the measured pixel width to
            // dp with the current density, so 1080px at density 3 becomes 360dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .width(with(LocalDensity.current) { anchorSize.value.width.toDp() })
            ){
                // Tapping outside the menu or pressing back calls `onDismissRequest`, which closes
                // the menu without calling the change callback.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier
                        .background(Color.White)
                        .width(with(LocalDensity.current) { anchorSize.value.width.toDp() })
                        .align(Alignment.TopStart)

                ) {
                    // Every item gets the same `testId` description as the trigger. The click
                    // reports the option first and then collapses the menu.
                    securityTypeList.forEach { selectionOption ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    selectionOption.description,
                                    color = colorResource(R.color.dropdown_text),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = defaultFontFamily(),
                                )
                            },
                            modifier =  Modifier.semantics {
                                contentDescription = testId
                            },
                            onClick = {
                                onSecurityTypeChange(selectionOption)
                                expanded.value = false
                            }
                        )
                    }
                }
            }

        }
        Spacer(modifier = Modifier.height(10.dp))

        // Note or Supporting Text

        val supportingText = when {
            // Branch order matters here. "6" is checked first, so it gets its own note whatever
            // `enabled` is. For example, "5" with `enabled` true, or any value with `enabled`
            // false, yields "", and no note is drawn.
            selectedSecurityType == "6" -> stringResource(R.string.security_type_note_type_six)
            selectedSecurityType != "5" && enabled ->  stringResource(R.string.security_type_note_default)
            else -> ""
        }
        if(supportingText.isNotEmpty()){
            // This repeats the trigger's lookup. If the selected value is missing from the list,
            // the note's body is blank.
            val bodyText = securityTypeList.find { it.value == selectedSecurityType }?.description ?: ""
            WpaNote(supportingText,bodyText)
        }

        Spacer(modifier = Modifier.height(20.dp))
    }

}
