/*
 * Draws a white header row with a back button on the left and, when showMenu is true, an add
 * button on the right that opens a dropdown of items. Whether the dropdown is open is held in a
 * remembered boolean inside the composable, so the caller cannot open or close it directly.
 * showMenu only decides whether the add button and dropdown are composed at all. Picking an item
 * hands its screen string to onItemClick and closes the menu. Dismissing the menu closes it and
 * calls onDismiss.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.PopupMenuItem
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
public fun HeaderLayoutWithAddPopupMenu(showMenu: Boolean = false, testIdBackBtn: String,
        expandTestTag: String = "", menuItemTestTag: String = "", addMenuItems: List<PopupMenuItem>,
        onItemClick: (String) -> Unit = {  }, onBackClick: () -> Unit = {  }, onDismiss: () -> Unit = {  }) {
  // Declared outside the showMenu branch, so its value is kept across recompositions even while
  // the add button is hidden.
  val expandedState: MutableState<Boolean> = remember { mutableStateOf(false) }
  Row(modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 58.dp).background(color = Color.White),
      verticalAlignment = Alignment.CenterVertically) {
    // The whole box, at least 58dp square, takes the click rather than just the 17dp icon, but the
    // back test tag sits on the icon.
    Box(modifier = Modifier.defaultMinSize(minWidth = 58.dp, minHeight = 58.dp).clickable(onClick = { onBackClick() })) {
      Icon(painter = painterResource(id = DrawableIds.backArrow), contentDescription = null,
          modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp,
          end = 16.dp).width(width = 17.dp).height(height = 17.dp).semantics {
        this.testTag = testIdBackBtn
      })
    }
    // The weighted spacer takes all leftover width, pushing the add button to the trailing edge.
    Spacer(modifier = Modifier.weight(weight = 1.0F))
    if (showMenu) {
      // Here the test tag goes on the clickable box, unlike the back button.
      Box(modifier = Modifier.defaultMinSize(minWidth = 58.dp,
          minHeight = 58.dp).clickable(onClick = { expandedState.value = true }).semantics {
        this.testTag = expandTestTag
      }) {
        Icon(painter = painterResource(id = DrawableIds.addIcon), contentDescription = null,
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp,
            end = 16.dp).width(width = 17.dp).height(height = 17.dp))
      }
      DropdownMenu(expanded = expandedState.value, onDismissRequest = {
        expandedState.value = false
        onDismiss()
      }, modifier = Modifier.background(color = Color.White).wrapContentWidth()) {
        // Every item gets the same menuItemTestTag, so tests cannot tell items apart by tag alone.
        // An empty list opens an empty menu.
        for (item in addMenuItems) {
          // An item click closes the menu itself and does not call onDismiss.
          DropdownMenuItem(text = {
            Text(text = item.description,color = colorResource(id = ColorIds.menuItemText),fontSize = 16.sp,fontWeight = FontWeight.Normal,fontFamily = appFontFamily)
          }, onClick = {
            onItemClick(item.screen)
            expandedState.value = false
          }, modifier = Modifier.semantics {
            this.testTag = menuItemTestTag
          })
        }
      }
    }
  }
}
