/*
 * Builds an additional-details screen with Jetpack Compose from caller-supplied data. A Scaffold
 * puts a header bar on top, and that bar's back action calls onBackClick. Below it, a scrollable
 * column shows a button, a device-type dropdown and one row per entry of detailsList. The screen
 * keeps no state of its own, and a dropdown selection is only reported upward through
 * onDeviceChanged.
 */
package app.things.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.ui.unit.dp
import resources.StringRes
import androidx.compose.ui.res.stringResource
import app.mynetwork.ButtonItem
import app.ui.things.AdditionalDetailsListView
import app.ui.things.DeviceTypeDropDown
import ui.basic.headerLayout

/**
 * The screen is built from the arguments on each recomposition: categories and initialValue go to
 * the dropdown, and each detailsList entry becomes one row.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun AdditionalDetailsUi(
    detailsList: LinkedHashMap<String, String>,
    categories: MutableList<String>,
    onDeviceChanged: (selectedItem: String) -> Unit,
    initialValue: String,
    onBackClick : () -> Unit
) {
    // The system-bar insets padding keeps the whole Scaffold clear of the status and navigation
    // bars, and the content's own padding then keeps it below the header.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                false,
                stringResource(StringRes.additionalDetailsTitle),
                "",
                onBackClick,
            )
        },
        containerColor = Color.White,
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(Color.White)
            ) {
                // rememberScrollState keeps the scroll offset across recompositions, so a long
                // details list scrolls and is not clipped.
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ButtonItem(
                        onClick = { },
                        title = stringResource(StringRes.detailsButtonTitle),
                        testId = stringResource(StringRes.detailsButtonText)
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    // The 16 dp start and end padding insets only the dropdown from the screen
                    // edges, not the button or the rows below.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 16.dp, end = 16.dp)
                            .background(Color.White)
                    ) {
                        // The lambda forwards the chosen string unchanged to onDeviceChanged.
                        DeviceTypeDropDown(
                            stringResource(StringRes.deviceTypeLabel),
                            initialValue,
                            categories,
                            { data -> onDeviceChanged(data) }
                        )
                    }
                    // A LinkedHashMap iterates in insertion order, so rows appear in the order the
                    // caller added them; an empty map leaves only the button and dropdown.
                    for (item in detailsList) {
                        AdditionalDetailsListView(item.key, item.value)
                    }
                }
            }
        }
    )
}
