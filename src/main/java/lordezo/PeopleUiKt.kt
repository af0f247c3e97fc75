/*
 * Renders the people screen: a scaffold whose bottom menu is fixed on the PEOPLE tab, around a
 * scrollable column with a counted heading, then either an empty-state message or one row per
 * profile, then an optional powered-by footer. All state arrives as parameters, and every user
 * action goes back out through the callbacks. The single packed color value tints the menu, the
 * rows and the footer.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.ProfileListWithAvatar
import app.people.PeopleListUiModel
import resources.StringRes
import people.HeadingInfoWithAddButton
import people.PeopleListItem
import people.TitleAndSubText
import people.showPoweredBy
import ui.basic.BottomMenuItem
import ui.basic.CustomDivider
import ui.basic.BottomMenuBar

@Composable
fun PeopleUi(
  color: Long,
  isEnabled: Boolean = true,
  showMenu: Boolean = true,
  peopleCount: Int,
  onAddClick: () -> Unit,
  peopleListUiModel: PeopleListUiModel,
  onIndexClick: (Int) -> Unit = {},
  peopleList: List<ProfileListWithAvatar>,
  onTabSelected: (BottomMenuItem) -> Unit = {},
  onItemSelected: (ProfileListWithAvatar) -> Unit = {},
  CIEPcustomName: String,
  showPoweredByText: Boolean
) {
  // Padding for the system bars keeps the scaffold and its menu clear of the status and navigation
  // bars; the menu is shown only when both showMenu and isEnabled are true.
  Scaffold(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars), bottomBar = {
    BottomMenuBar.bottomMenu(
      showMenu = showMenu && isEnabled,
      isEnabled = isEnabled,
      selectedItem = BottomMenuItem.PEOPLE,
      onItemSelected = onTabSelected,
      color = Color(color)
    )
  }, containerColor = Color.White) { paddingValues ->
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(Color.White)
        .padding(paddingValues)
    ) {

      // Remembering the scroll state keeps the list position across recompositions.
      val scrollState = rememberScrollState()
      Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(scrollState)
      ) {
        Spacer(modifier = Modifier.height(26.dp))

        // The count is only appended to the title when there is at least one person
        var title = stringResource(StringRes.people_title)
        // The number comes from peopleCount, not from peopleList, so the two can differ; a title T
        // with a count of 3 gives T (3), and any nonzero count, negative ones included, is
        // appended.
        val peopleCountText = "$title ($peopleCount)"
        if (peopleCount != 0) {
          title = peopleCountText
        }
        HeadingInfoWithAddButton(
          title = title,
          onClick = {},
          onAddClick = { onAddClick() },
          testId = stringResource(id = StringRes.action_label)
        )

        Spacer(modifier = Modifier.height(6.dp))

        if (peopleList.isEmpty()) {

          // With no profiles, the empty-state text depends on whether the UI model reports a
          // dashboard as available.
          val emptyListText = if (peopleListUiModel.isDashboardAvailable()) {
            stringResource(id = StringRes.empty_people_dashboard)
          } else {
            stringResource(id = StringRes.empty_people)
          }
          TitleAndSubText(
            title = emptyListText
          )
        } else {
          // Each row passes its position to onIndexClick on a row tap and its profile to
          // onItemSelected on an avatar tap; every row, the last included, is followed by spacing
          // and a divider.
          peopleList.forEachIndexed { index, it ->

            val imagePath = it.avatarUrl ?: ""

            PeopleListItem(
              Color(color),
              it,
              stringResource(id = StringRes.action_label),
              stringResource(id = StringRes.item_label),
              imagePath,
              onAvatarClick = { onItemSelected(it) },
              onClick = { onIndexClick(index) }
            )
            Spacer(modifier = Modifier.height(8.dp))
            CustomDivider()
          }
        }
        Spacer(modifier = Modifier.weight(1f))
        // The footer needs the flag set and an empty CIEPcustomName, so any nonempty name hides
        // it.
        if (showPoweredByText && CIEPcustomName.isEmpty()) {
          showPoweredBy(
            Color(color),
            stringResource(
              id = StringRes.powered_by
            )
          )
        }
      }
    }
  }

}
