/*
 * Builds a Compose alerts settings screen: a header with a back action, an information row, a
 * description, and a switch bound to passcodeEnabled. When that switch is on, a scrolling list
 * shows each category of notificationsList as a section title, followed by one toggle row per
 * AlertTypesSettings and a reset button. Values come in as parameters and changes go out through
 * callbacks, so the caller must pass new values back for any switch or row to show a changed
 * state.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import settings.model.AlertTypesSettings
import app.ui.settings.SwitchForPasscode
import app.ui.settings.NotificationsList
import resources.ColorIds
import app.res.dimens.StringIds
import settings.model.AlertTypesUpdateSettings
import theme.appFontFamily as defaultFontFamily
import ui.basic.PopUpCancelBtn
import ui.basic.headerLayout
import ui.basic.sectionBreakTitle

/**
 * Sections appear in the iteration order of notificationsList, so pass an ordered map when the
 * order matters; cancelColor only tints the reset button.
 */
@Composable
fun AlertsSettingsUi(
    cancelColor: Color = colorResource(ColorIds.resetButton),
    isOn: Boolean = false,
    passcodeEnabled: Boolean = false,
    notificationsList: Map<String, List<AlertTypesSettings>>,
    onBack: () -> Unit = {},
    onChanged: (alertTypesUpdateSettings: AlertTypesUpdateSettings) -> Unit,
    onClickReset: () -> Unit,
    onPasscodeChanged: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current

    // The Scaffold's content padding is applied to the Column so the body starts below the header
    // rather than under it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar ={
            headerLayout(
                false,
                stringResource(StringIds.alertsHeaderTitle),
                "", onBack
            )
        },
        containerColor = Color.White
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color.White),
            verticalArrangement = Arrangement.Top
        ) {
            ButtonItem(
                stringResource(StringIds.alertsItemTitle),
                null,
                "",
                stringResource(StringIds.alertsItemDescription)
            ) {

            }

            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(StringIds.alertsDescription),
                modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                style = TextStyle(
                    color = colorResource(ColorIds.descriptionText),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = defaultFontFamily()
                )
            )
            Spacer(modifier = Modifier.height(15.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth().padding(start = 18.dp, end = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text =stringResource(StringIds.alertsSwitchLabel),
                    style = TextStyle(
                        color = colorResource(ColorIds.labelText),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = defaultFontFamily()
                    )
                )
                // The switch is fully controlled: flipping it only calls onPasscodeChanged, and it
                // moves only when the caller recomposes with a new passcodeEnabled.
                SwitchForPasscode(
                    checked = passcodeEnabled,
                    onCheckedChange = onPasscodeChanged,
                    testId = stringResource(StringIds.alertsSwitchDescription)
                )
            }

            Spacer(modifier = Modifier.height(10.dp))
            // Only this flag hides or shows the whole list; weight(1f) gives the LazyColumn the
            // Column's remaining height, so the list scrolls within the screen instead of growing
            // past it.
            if (passcodeEnabled) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth().weight(1f),
                ) {
                    // The LinkedHashMap keeps the incoming order while renaming keys; because it
                    // is built inside the list content lambda, it is rebuilt whenever that content
                    // is rebuilt.
                    val groupList = LinkedHashMap<String, List<AlertTypesSettings>>()
                    notificationsList.forEach { entry ->
                        var tempKey = entry.key
                        // The match ignores case, so "<app name>" is renamed too. If the map also
                        // has a "GENERAL" key, the later entry's list replaces the earlier one,
                        // while the section keeps the earlier entry's position: keys ["<App
                        // Name>", "GENERAL"] yield one GENERAL section holding the second list.
                        if (entry.key.equals("<App Name>",true)){
                            // The "<App Name>" category is listed as "GENERAL"
                            tempKey = "GENERAL"
                        }
                        groupList[tempKey] = entry.value
                    }
                    // Each group adds one title item plus one item per setting, so a group with 3
                    // settings adds 4 list items.
                    groupList.forEach { entry ->
                        item {
                            sectionBreakTitle(
                                entry.key,stringResource(StringIds.sectionBreakText)
                            )
                        }
                        // Rows are addressed by position, so each row reads its setting from
                        // entry.value by index.
                        items(entry.value.size) { index ->
                            val item = entry.value[index]
                            NotificationsList(
                                item.displayName,
                                stringResource(StringIds.notificationItemDescription),
                                item.isEnabled,
                                onChanged = { isChecked ->
                                    onChanged(
                                        AlertTypesUpdateSettings(
                                            item.category,
                                            item.operation,
                                            isChecked.toString(),
                                        )
                                    )
                                }

                            )
                        }
                    }
                    item {
                    }

                    item {
                        // notificationsList is a non-null type, so this check amounts to isEmpty.
                        // A map whose keys all hold empty lists still shows the reset button even
                        // though it has no rows.
                        if (!notificationsList.isNullOrEmpty()) {
                            // The Box has a fixed 43.dp height and the full width, minus 18.dp of
                            // padding on each side.
                            Box(
                                // Aligned within the enclosing Column's scope
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(43.dp)
                                    .padding(horizontal = 18.dp)
                                    .align(Alignment.CenterHorizontally),
                            ) {
                                // The reset button hands onClickReset straight through; clearing
                                // or reloading the settings is left to the caller.
                                PopUpCancelBtn(
                                    true,
                                    cancelColor,
                                    stringResource(StringIds.resetButtonTitle),
                                    stringResource(StringIds.resetButtonDescription),
                                    onClickReset
                                )

                            }

                        }
                    }

                    item { }
                }
            }
        }
    }
}
