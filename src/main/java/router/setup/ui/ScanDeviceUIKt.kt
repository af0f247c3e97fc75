/*
 * Builds the Compose screen for the scan-device setup step. A Scaffold holds a header whose back
 * action calls onBackClick. Below it is a scrolling column with the step title, a button row,
 * instructions, an optional scan card and a blue action text. The caller supplies all of the
 * state, and the screen reports back only through its two callbacks.
 */
package router.setup.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.home.BarcodeScanViewModel
import app.mynetwork.ButtonItem
import app.resources.R
import onboard2.NormalText
import ui.basic.centeredTextBlue
import ui.basic.headerLayout

/**
 * Stateless. Of the two callbacks, onClick is invoked only from the centered action text at the
 * bottom, and onBackClick only from the header.
 */
@Composable
fun ScanDeviceUI(
    textColor: Color,
    selectedStep:String,
    scanDeviceTxt:String,
    scanViewModel: BarcodeScanViewModel?,
    onClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // The system-bar insets padding keeps the header and content clear of the status and
    // navigation bars. The paddingValues that Scaffold gives its content lambda are applied to the
    // inner Box, so the content starts below the header.
    Scaffold(modifier = Modifier
        .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                false,
                stringResource(id = R.string.header_back_img),
                stringResource(id = R.string.my_network_add_lay),
                onBackClick = onBackClick,  // Handle the back click
                addIconClick = null  // No action needed for Add icon
            )
        },
        containerColor = Color.White
    ) { paddingValues ->
        Box(
            modifier = Modifier.fillMaxSize().padding(paddingValues).background(color = Color.White)
        ) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())){
                Box(Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // An empty selectedStep shows the default step title instead. For example, ""
                    // shows R.string.default_step_title, while "Step 2" is shown as given.
                    NormalText(selectedStep.ifEmpty{(stringResource(R.string.default_step_title))}, colorResource(R.color.normal_text))
                }
                Spacer(modifier = Modifier.height(5.dp))
                ButtonItem(scanDeviceTxt, null, "", "", onClick = {

                })
                Spacer(modifier = Modifier.height(16.dp))
                Box(Modifier.padding(start = 16.dp, end = 16.dp)) {
                    NormalText(stringResource(R.string.scan_device_instructions), colorResource(R.color.normal_text))
                }
                Spacer(modifier = Modifier.height(16.dp))
                Box(modifier =Modifier.fillMaxWidth()){
                    // The scan card is drawn only when a view model is supplied. With null, this
                    // full-width Box stays empty.
                    if (scanViewModel != null)
                        CardBackground(scanViewModel,null,null)
                }
                Spacer(modifier = Modifier.height(24.dp))
                // textColor is passed through to centeredTextBlue as a Long, and tapping the text
                // forwards to onClick.
                centeredTextBlue(stringResource(R.string.scan_device_action), color = textColor, onClick = {
                    onClick()
                })
                Spacer(modifier = Modifier.height(15.dp))
            }
        }
    }
}
