/*
 * Provides a labeled dropdown selector. Tapping the title row toggles a menu of the suggestion
 * strings, and picking one replaces the shown text, closes the menu and passes the string to the
 * callback. The title row reports its pixel size after layout into remembered state. The menu
 * converts that size to dp so it matches the row's width. The open flag, the current selection and
 * the measured size are all remembered, so each call site keeps its own copies across
 * recompositions.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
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
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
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
import ui.R
import theme.appFontFamily as AppFontFamily
import theme.primaryTextColor as PrimaryTextColor

/**
 * The title row and every menu item carry dropDownId as their content description, so they share
 * one semantics label; the callback defaults to a no-op.
 */
@Composable
fun PopUpDropDownMenuPlaces(
  dropDownId: String,
  dropDownText: String,
  suggestions: List<String>,
  onSuggestionSelected: (String) -> Unit = {}
) {
  // State variables
  var isExpanded by remember { mutableStateOf(false) }
  // Because remember has no key, dropDownText only sets the first value; a different dropDownText
  // on a later recomposition does not reset a selection already made.
  var selectedText by remember { mutableStateOf(dropDownText) }
  // Holds the title row's size in pixels; it stays Size.Zero until the first layout pass reports
  // coordinates.
  var anchorSize by remember { mutableStateOf(Size.Zero) }

  val dropDownIcon = R.drawable.drop_down_arrow
  // Used by the empty clickable on the menu with no indication, so taps on the menu surface
  // outside an item show no ripple.
  val interactionSource = remember { MutableInteractionSource() }

  Column(
    modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Always shows the same Filter string resource, whatever dropDownText is passed.
    PopUpInputLabel(label = stringResource(id = R.string.Filter))

    Spacer(modifier = Modifier.height(10.dp))

    // Dropdown title section
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .clickable { isExpanded = !isExpanded }
        .onGloballyPositioned { coordinates ->
          anchorSize = coordinates.size.toSize()
        }
        .background(Color.Transparent)
        .semantics { contentDescription = dropDownId }
    ) {
      // The test tag uses the initial dropDownText rather than selectedText, so it stays the same
      // after a selection. The 32 dp end padding keeps long text clear of the 21 dp icon aligned
      // at the row's end.
      Text(
        text = selectedText,
        modifier = Modifier
          .align(Alignment.CenterStart)
          .padding(end = 32.dp)
          .testTag(dropDownText),
        color = PrimaryTextColor,
        style = TextStyle(
          fontSize = 17.sp,
          fontWeight = FontWeight.Normal,
          fontFamily = AppFontFamily
        )
      )

      Icon(
        painter = painterResource(id = dropDownIcon),
        contentDescription = "Dropdown Icon",
        modifier = Modifier
          .align(Alignment.CenterEnd)
          .height(35.dp)
          .width(21.dp)
          .padding(top = 5.dp, bottom = 5.dp),
        tint = colorResource(id = R.color.dropdown_icon)
      )
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Divider under selected text
    Divider(
      modifier = Modifier.fillMaxWidth(),
      thickness = 1.dp,
      color = colorResource(id = R.color.divider)
    )

    // Suggestion menu items, as wide as the measured title section
    DropdownMenu(
      expanded = isExpanded,
      onDismissRequest = { isExpanded = false },
      modifier = Modifier
        .background(Color.White)
        .width(with(LocalDensity.current) { anchorSize.width.toDp() })
        .clickable(
          interactionSource = interactionSource,
          indication = null
        ) { }
    ) {
      // An empty list opens an empty menu. Duplicate strings produce separate items that report
      // the same value. Each click sets the text and closes the menu before calling the callback.
      suggestions.forEach { item ->
        DropdownMenuItem(
          text = {
            Text(
              text = item,
              color = colorResource(id = R.color.dropdown_item_text),
              fontSize = 16.sp,
              fontWeight = FontWeight.Normal,
              fontFamily = AppFontFamily
            )
          },
          onClick = {
            selectedText = item
            isExpanded = false
            onSuggestionSelected(item)
          },
          modifier = Modifier.semantics { contentDescription = dropDownId }
        )
      }
    }
  }
}
