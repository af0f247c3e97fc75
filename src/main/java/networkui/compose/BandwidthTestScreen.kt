/*
 * Renders a bandwidth test screen from caller-supplied results, labels, button state and
 * callbacks, without holding any state of its own. A Scaffold supplies the top bar and an optional
 * bottom bar. Its body is a ConstraintLayout that stacks four children top to bottom, each linked
 * to the bottom of the one before: header, section item, last-run text, then a column. That column
 * holds the run button above a lazy list with one row per result. Callbacks the caller omits fall
 * back to the no-op objects declared at the top.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayout
import resources.R
import theme.appFontFamily
import mynetwork.equipment.EquipmentHeader
import app.mynetwork.ButtonItem
import app.model2.BandWidthTest
import app.ui.dividers.PoweredByOkkla
import app.ui.dividers.BandwidthTestUsage
import app.ui.dividers.ButtonState
import app.ui.dividers.BandwidthRunTestBtn

/**
 * Each callback object is a Kotlin singleton, so every call that omits a callback passes the same
 * instance rather than a fresh lambda.
 */
private object NoOpAction : () -> Unit { override fun invoke() {} }
private object NoOpRetryAction : () -> Unit { override fun invoke() {} }
private object NoOpStartAction : () -> Unit { override fun invoke() {} }
private object NoOpStopAction : () -> Unit { override fun invoke() {} }
private object NoOpContentAction : () -> Unit { override fun invoke() {} }
/**
 * Pins the header's start and top to the parent, which anchors the whole chain because each later
 * child links to the bottom of the one above it.
 */
private object ConstrainTitleToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.top.linkTo(scope.parent.top)
    }
}
private val networkTestItems = listOf(
    BandWidthTest(name = "Network 1", upload = "0", download = "7", ping = 7, downloadUnit = "Gbps", uploadUnit = "Mbps"),
    BandWidthTest(name = "Network 2", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 2", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 2", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 2", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 2", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 7", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 8", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 9", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 10", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 11", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
    BandWidthTest(name = "Network 12", upload = "0", download = "6", ping = 6, downloadUnit = "Mbps", uploadUnit = "Gbps"),
)

/**
 * buttonColor is handed to Color(Long) as a packed ARGB value; for example, 0xFF2196F3 is an
 * opaque colour. The same colour is used for the bottom bar and the run button.
 */
@Composable
fun BandwidthTestUi(
    buttonColor: Long,
    bandWidthTest: List<BandWidthTest>,
    onRunTest: () -> Unit = NoOpAction,
    onRetry: () -> Unit = NoOpRetryAction,
    buttonState: ButtonState = ButtonState.Idle,
    lastTestRanOn: String,
    runningLabel: String,
    showControls: Boolean = true,
    showUsage: Boolean = false,
    onStart: () -> Unit = NoOpStartAction,
    onStop: () -> Unit = NoOpStopAction
) {
    // System-bar insets are applied to the Scaffold itself, so the top bar and bottom bar sit
    // inside them.
    Scaffold(modifier = Modifier
        .windowInsetsPadding(WindowInsets.systemBars),
        topBar = BandwidthTestUiSingletons.bandwidthTestLambda,
        bottomBar = {
            if (showControls) {
                // The bottom bar is emitted only when showControls is true; otherwise the slot
                // stays empty and contributes no bottom padding to innerPadding.
                PoweredByOkkla(Color(buttonColor), onStart, onStop)
            }
        },
        containerColor = Color.White,
        content = { innerPadding ->
            ConstraintLayout(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .statusBarsPadding()
            ) {
                // The four references form one vertical chain: title, then list, then text, then
                // button. Reordering the links would make children overlap or lose their anchor.
                val (title, list, text, button) = createRefs()
                val padding = 16.dp
                // The header's back action calls onRetry, so a caller that leaves onRetry at its
                // default gets a back press that does nothing.
                EquipmentHeader(
                    modifier = Modifier
                        .padding(start = padding)
                        .constrainAs(title, ConstrainTitleToParent),
                    testBackBtnId = stringResource(R.string.bandwidth_test_title),
                    onBackClick = onRetry
                )
                // The section item gets zero start padding, unlike its siblings, and receives
                // empty strings and a no-op action. It acts only as a label row under the header.
                ButtonItem(
                    stringResource(R.string.bandwidth_test_section),
                    Modifier
                        .padding(start = 0.dp)
                        .constrainAs(list) {
                            start.linkTo(parent.start)
                            top.linkTo(title.bottom)
                        },
                    "",
                    "",
                    NoOpContentAction
                )
                // The label and lastTestRanOn are joined with a single space, so an empty
                // lastTestRanOn still leaves the label followed by a trailing space.
                Text(
                    text = stringResource(R.string.last_test_ran_on) + " " + lastTestRanOn,
                    modifier = Modifier
                        .padding(start = padding, end = padding)
                        .constrainAs(text) {
                            start.linkTo(parent.start)
                            // Sits 5.dp below the section item, aligned to the parent's start with
                            // 16.dp side padding.
                            top.linkTo(list.bottom, margin = 5.dp)
                        },
                    style = TextStyle(
                        fontWeight = FontWeight.Normal, fontFamily = appFontFamily
                    )
                )
                // The column is placed 18.dp below the last-run text and padded 18.dp on each
                // side. The button and the list therefore share one left edge.
                Column(
                    modifier = Modifier
                        .padding(start = 18.dp, end = 18.dp)
                        .constrainAs(button) {
                            start.linkTo(parent.start)
                            top.linkTo(text.bottom, margin = 18.dp)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // buttonState and runningLabel are passed through unchanged, so the button's
                    // look while a test runs depends entirely on the caller's values.
                    BandwidthRunTestBtn(
                        Color(buttonColor),
                        buttonState,
                        stringResource(R.string.run_test),
                        onRunTest,
                        runningLabel
                    )
                    // The bottom padding adds 70.dp to whatever the Scaffold reserves for its
                    // bottom bar. For example, a 56.dp bar gives 126.dp, letting the last row
                    // scroll clear of the bar. With showControls false, the padding is just 70.dp.
                    LazyColumn(
                        modifier = Modifier
                            .wrapContentSize(),
                        contentPadding = PaddingValues(bottom = innerPadding.calculateBottomPadding() + 70.dp),
                        content = {
                            items(bandWidthTest) { test ->
                                BandwidthTestUsage(test, showUsage)
                            }
                        })
                }
            }
        })
}
