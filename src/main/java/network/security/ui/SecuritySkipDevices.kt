/*
 * Renders a screen listing devices grouped by category, where the user can skip every device
 * through a tri-state header checkbox or ignore single devices. SecuritySkipDevicesUI draws a
 * fixed header area, then for each map entry a section title from findCategoryName and one row per
 * device, with the row icon from categoryLabelRes. The composable holds no state of its own: it
 * reads devicesByType and isAllSkipped and reports user actions only through onSkipAllChange and
 * onIgnore.
 */
package network.security.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.SkipDeviceData
import app.mynetwork.ButtonItem
import resources.ColorIds
import app.res.dimens.StringIds
import app.res.dimens.DrawableIds
import model.Category
import onboard2.NormalText
import security.model.SkippedDevicesModel
import androidx.compose.material3.Divider
import ui.basic.SkipDeviceHeaderCheckBox
import ui.basic.TriState
import ui.basic.headerLayout
import ui.basic.sectionBreakTitle
import ui.basic.SkipDeviceRowItem

/**
 * color is a packed ARGB Long that is turned into a Compose Color for the header checkbox and each
 * row; a null devicesByType leaves the list empty, so only the header area shows.
 */
@Composable
fun SecuritySkipDevicesUI(
    color: Long,
    onBack: () -> Unit = {},
    devicesByType: Map<String, List<SkippedDevicesModel>>?,
    categoryList: List<Category>,
    isAllSkipped: TriState,
    onSkipAllChange: (Boolean) -> Unit = {},
    onIgnore: (SkippedDevicesModel) -> Unit = {},
    showSkipStatus: Boolean = false
) {
    // The system bar insets keep the header clear of the status and navigation bars, and
    // innerPadding then pushes the body below the topBar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column {
                headerLayout(
                    false,
                    stringResource(StringIds.skipDevicesTitle),
                    stringResource(StringIds.skipDevicesSubtitle),
                    onBack
                )
            }
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(innerPadding), contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ButtonItem(stringResource(StringIds.skipDevicesButtonLabel), null,"",stringResource(StringIds.skipDevicesButtonAction)) {}
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Spacer(Modifier.height(5.dp))
                    NormalText(
                        stringResource(StringIds.skipDevicesIntro),
                        colorResource(ColorIds.introTextColor),
                        stringResource(StringIds.skipDevicesIntroSecondary)
                    )
                    Spacer(Modifier.height(30.dp))
                    val headerDescription = stringResource(StringIds.skipAllDescription)
                    SkipDeviceHeaderCheckBox(
                        Color(color),
                        stringResource(StringIds.skipAllTitle),
                        stringResource(StringIds.skipAllSubtitle),
                        onSkipAllChange, isAllSkipped,headerDescription
                    )
                    Spacer(Modifier.height(20.dp))
                }
                // The list sits outside the 16dp padded column, so section titles and rows span
                // the full width while the intro and header above stay fixed and do not scroll.
                LazyColumn() {
                    // Each map entry adds one title item plus one item per device, in the map's
                    // own iteration order.
                    devicesByType?.forEach { (type, devices) ->

                        item {
                            // findCategoryName parses the key with toInt, so keys are expected to
                            // be numeric strings.
                            val categoryTitle = findCategoryName(type, categoryList)

                            sectionBreakTitle(categoryTitle,"")
                        }

                        // Skipped devices come first in each section
                        val sortedSection= devices.sortedWith { a, b ->  compareValuesBy(a, b) { !it.skip }    }

                        // The sort above keys each device on !skip, and false orders before true,
                        // so skipped devices lead; the sort is stable, so [A unskipped, B skipped,
                        // C unskipped] becomes [B, A, C]. Rows are emitted by index into that
                        // sorted list.
                        items(sortedSection.size){

                            val device = sortedSection[it]

                            // A null name or mac becomes an empty string, so SkipDeviceData always
                            // receives non-null text.
                            val skipData = SkipDeviceData(device.name?:"",device.skip, device.mac ?: "")

                            // type is held as a string; null or non-numeric values fall back to 0,
                            // so "7" gives 7 while "abc" gives 0 and the default icon.
                            val devType= device.type?.toIntOrNull()?:0
                            val typeLabelRes = categoryLabelRes(devType)

                            SkipDeviceRowItem(
                                Color(color),
                                "",
                                stringResource(StringIds.deviceRowHeading),
                                stringResource(StringIds.deviceRowFirstLabel),
                                stringResource(StringIds.deviceRowSecondLabel),
                                stringResource(StringIds.deviceRowThirdLabel),
                                {
                                    // The original model is passed back rather than skipData, so
                                    // the caller gets the full device record.
                                    onIgnore(device)
                                },
                                skipData,
                                 typeLabelRes,
                                showSkipStatus
                            )

                            // A divider follows every row, including the last one in a section.
                            Divider()


                        }

                    }
                }

            }
        }
    }

}


/**
 * Takes the first category whose numeric type equals the parsed key; with no match the title is an
 * empty string. A name equal to "iot" in any letter case is shown as "Wi-Fi IoT", and every other
 * name is returned unchanged.
 */
fun findCategoryName(
    categoryType: String,
    categoryList:  List<Category>
): String {
    val categoryName = categoryList.find { it.type == categoryType.toInt() }?.name ?: ""

    val capitalName = if (categoryName.equals("iot", ignoreCase = true) ) {
        "Wi-Fi IoT"
    } else {
        categoryName
    }

    return capitalName

}

// Maps a device type to its category icon resource
fun categoryLabelRes(type: Int): Int {
    // Only types 1 through 11 have their own icon; 0 (the fallback for unparsable types),
    // negatives and anything above 11 all get the default icon.
    return when (type) {
        1 -> DrawableIds.categoryType1Icon
        2 -> DrawableIds.categoryType2Icon
        3 -> DrawableIds.categoryType3Icon
        4 -> DrawableIds.categoryType4Icon
        5 -> DrawableIds.categoryType5Icon
        6 -> DrawableIds.categoryType6Icon
        7 -> DrawableIds.categoryType7Icon
        8 -> DrawableIds.categoryType8Icon
        9 -> DrawableIds.categoryType9Icon
        10 -> DrawableIds.categoryType10Icon
        11 -> DrawableIds.categoryType11Icon
        else -> DrawableIds.categoryDefaultIcon
    }
}
