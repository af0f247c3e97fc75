/*
 * Renders a bandwidth test screen in Compose: a scrolling list of per-network speed results,
 * optional collapsible sections of connected and skipped devices, and a bottom bar with the
 * last-run text, a loading notice, the main action button and a powered-by credit.
 * renderBandwidthTest keeps only two remembered flags of its own. The caller drives everything
 * else through status, runningIndex and the boolean flags, and receives user actions through the
 * callbacks. Each result row is either a dashed placeholder or a filled DownloadUploadWModel. The
 * filled row formats the PHY link rate through getPhyLinkRateValue and getPhyLinkRateUnit, so
 * those two tables must agree. PoweredByOkkla draws the credit and recolours its text when the
 * running app's package name matches a fixed one.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import badge.BadgeType
import app.button.ButtonStyle
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderDelegate
import app.compose.icon.ButtonVariant as IconButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.progress.drawTopBarLogo
import app.model2.BandWidthTest
import app.network.ui.DeviceExperience
import app.speedtest.DownloadUploadWModel
import app.ui.dividers.ButtonState
import app.speedtest.DownloadUploadWithRouterName
import app.theme.AppDimens as AppTypography
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import networkui.R
import snackbar.AlertSnackBar
import snackbar.AlertType
import app.resources.R as ResR
import app.ui.R as UiR

// The row values under the names the rows read them by.
private val BandWidthTest.downloadSpeed: String get() = download
private val BandWidthTest.uploadSpeed: String get() = upload
/**
 * Ping is an Int, so the filled row turns it into text with toString.
 */
private val BandWidthTest.latency: Int get() = ping
private val BandWidthTest.errorMessage: String get() = failureReason
private val BandWidthTest.deviceType: String get() = type
private val BandWidthTest.description: String get() = linkedDeviceDetail
/**
 * The placeholder check reads this during a run: while it is false, the row shows dashes instead
 * of values.
 */
private val BandWidthTest.isTestComplete: Boolean get() = loadingDone

/**
 * Sample entries. The second has status DISCONNECTED, which the row code treats as not connected
 * unless buttonDisabled is set.
 */
private val defaultNetworks: List<BandWidthTest> = listOf(
    BandWidthTest("Network 1", "120", "70", 7, "Gbps", "Mbps", linkedDeviceDetail = "Speed test from Rg to mesh1"),
    BandWidthTest("Network 2", "100", "60", 6, "Mbps", "Gbps", status = "DISCONNECTED", linkedDeviceDetail = "Speed test from Rg to mesh1")
)

/**
 * Builds the whole screen from caller state. status picks the button label and variant. An empty
 * lastTestRanOn means no run date is known. buttonDisabled both disables the button and allows the
 * error banner, and showLoading disables the button and shows a loading notice. The button always
 * calls onRetry, the credit's logo and text call onStart and onStop, the top bar's navigation
 * calls onReset, and the two section headers call onUpdate and onDone.
 */
@Composable
fun renderBandwidthTest(
    bandWidthTest: List<BandWidthTest>,
    showHeader: Boolean = false,
    lastTestRanOn: String,
    showPoweredBy: Boolean = true,
    showTopLogo: Boolean = false,
    showLogo: Boolean = false,
    status: ButtonState = ButtonState.Idle,
    runningIndex: Int = -1,
    buttonDisabled: Boolean = false,
    onStart: () -> Unit = {},
    onStop: () -> Unit = {},
    onRetry: () -> Unit = {},
    onReset: () -> Unit = {},
    showAlertBanner: Boolean = true,
    showNoDevices: Boolean = false,
    showDeviceSection: Boolean = false,
    showSkippedSection: Boolean = false,
    onRowClick: (DeviceExperience) -> Unit = {},
    deviceList: List<DeviceExperience>,
    onSkipChange: (DeviceExperience) -> Unit = {},
    onUpdate: () -> Unit = {},
    onDone: () -> Unit = {},
    showLoading: Boolean = false) {
    // Records that a Done status has been seen, so the Idle label stays "rerun" after the caller
    // returns to Idle, even while lastTestRanOn is still empty. The when below writes it during
    // composition.
    val isDone = remember { mutableStateOf(false) }
    // Starts true, and the banner shows only while it is true. Closing the banner sets it false,
    // which also makes the first filled result row small (isSmall = !dismissed && index == 0).
    var dismissed by remember { mutableStateOf(true) }
    // Example: Idle with isDone false and lastTestRanOn "" gives the start label. Idle with isDone
    // true, or with any date, gives rerun. Running gives the running label, and Done gives rerun.
    val headerText = when (status) {
        ButtonState.Idle -> {
            if (!isDone.value && lastTestRanOn.isEmpty()) {
                stringResource(R.string.bandwidth_test_start)
            } else {
                stringResource(R.string.bandwidth_test_rerun)
            }
        }

        ButtonState.Running -> {
            // Clearing the flag means that if a run goes back to Idle without reaching Done, and
            // no date is set, the label returns to start.
            isDone.value = false
            stringResource(R.string.bandwidth_test_running)
        }

        ButtonState.Done -> {
            isDone.value = true
            stringResource(R.string.bandwidth_test_rerun)
        }
    }
    // The two filters split on skipDevice, so each device lands in exactly one of the two sections
    // below.
    val connectedDevices = deviceList.filter { !it.skipDevice }
    val skippedDevices  = deviceList.filter { it.skipDevice }

    Scaffold(
        modifier = Modifier
            .background(LocalAppColors.current.background)
            .windowInsetsPadding(WindowInsets.systemBars),
        bottomBar = {
            Column(
                modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Bottom),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The run date is hidden while a test runs, even when one is known.
                if (lastTestRanOn.isNotEmpty() && status != ButtonState.Running) {
                    Text(
                        text = stringResource(R.string.last_test_ran_on) + " " + lastTestRanOn,
                        style = TextStyle(
                            color = LocalAppColors.current.subtitleText,
                            fontSize = AppTypography.bodyFontSize,
                            fontWeight = FontWeight(AppTypography.mediumWeight),
                            fontFamily = AppTypography.fontFamily
                        )
                    )
                }
                // A plain notice with a custom loading icon, and no title, close or button.
                if (showLoading) {
                    AlertSnackBar(
                        message = stringResource(R.string.bandwidth_test_loading),
                        type = AlertType.NO_BACKGROUND,
                        customIconRes = UiR.drawable.ic_loading,
                        useCustomIcon = true,
                        hasTitle = false,
                        hasIcon = true,
                        hasClose = false,
                        hasButton = false
                    )
                }
                // The button is tertiary while running and primary otherwise. It is disabled when
                // either showLoading or buttonDisabled is true.
                FullWidthButton(
                    text = headerText,
                    iconPlacement = IconPlacement.NONE,
                    variant = if (status == ButtonState.Running) ButtonVariant.TERTIARY else ButtonVariant.PRIMARY,
                    state = if (!showLoading && !buttonDisabled) ComponentState.ENABLED else ComponentState.DISABLED,
                    onClick = {
                        // Clicks are ignored while loading
                        if (!showLoading) {
                            // Every enabled click goes to onRetry, whether the label reads start,
                            // running or rerun, so the caller must decide from its own status what
                            // the click means.
                            onRetry()
                        }
                    }
                )
                // The credit's logo click is wired to onStart and its text click to onStop.
                if (showPoweredBy) {
                    PoweredByOkkla(
                        color = LocalAppColors.current.secondaryText,
                        onLogoClick = onStart,
                        onTextClick = onStop
                    )
                }
            }
        },
        containerColor = LocalAppColors.current.background,
    content = { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.background)
                .padding(innerPadding)
        ) {
            // The outer column stacks the top bar, the optional banner and the scrolling content.
            Column {
                Column {
                    // The logo row appears only when showTopLogo is set; its back button, title
                    // and menu are all turned off.
                    if (showTopLogo) {
                        drawTopBarLogo(
                            showBackButton = false,
                            showTitle = false,
                            showMenu = false,
                            showLogo = showLogo
                        )
                    }
                    // The navigation icon reports through onReset; the subtitle is left empty.
                    CenterAlignedTopBar(
                        title = stringResource(R.string.bandwidth_test_title),
                        subtitle = "",
                        navigationType = IconButtonVariant.ICON,
                        onNavigationClick = {
                            onReset()
                        }
                    )
                }

                // Shown until the user closes it
                if (bandWidthTest.isNotEmpty() && buttonDisabled && dismissed) {
                    // The banner needs at least one result, buttonDisabled set, and dismissed
                    // still true. Because dismissed is remembered, a closed banner stays hidden
                    // for this composition even if buttonDisabled later turns off and on again.
                    Box(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp)
                    ) {
                        // The close action is the only thing that changes dismissed.
                        AlertSnackBar(
                            title = stringResource(R.string.bandwidth_alert_title),
                            linkText = "",
                            message = stringResource(R.string.bandwidth_alert_message),
                            type = AlertType.ERROR,
                            hasTitle = true,
                            hasIcon = true,
                            hasClose = true,
                            hasButton = false,
                            onClose = {
                                dismissed = false
                            }
                        )
                    }
                }

                // The box fills the rest of the height so the background covers the area below a
                // short list.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(LocalAppColors.current.background)
                ) {
                    // Order in the list: all result rows first, then the connected header and
                    // rows, then the skipped header and rows.
                    LazyColumn(
                        modifier = Modifier
                            .wrapContentSize(),
                        contentPadding = PaddingValues(bottom = 10.dp)
                    ) {
                        // Speed test results
                        itemsIndexed(bandWidthTest) { index, test ->
                            var isConnected = !test.status.equals("DISCONNECTED", ignoreCase = true)
                            // While the button is disabled, every row is treated as connected, so
                            // even DISCONNECTED entries show their router name.
                            if (buttonDisabled) {
                                isConnected = true
                            }
                            // Mesh icons are used only when showHeader is true and the type is not
                            // ROUTER, compared without case. Otherwise the router icons are used.
                            // Example: showHeader false, type "MESH", error "timeout" gives
                            // ic_router_error.
                            val icon = if (showHeader && !test.deviceType.equals("ROUTER", ignoreCase = true)) {
                                if (test.errorMessage.isNotEmpty()) R.drawable.ic_mesh_error else R.drawable.ic_mesh
                            } else if (test.errorMessage.isNotEmpty()) {
                                R.drawable.ic_router_error
                            } else {
                                R.drawable.ic_router
                            }
                            // Placeholder row while this entry has no result yet
                            if (status == ButtonState.Running && !test.isTestComplete ||
                                status != ButtonState.Running && lastTestRanOn.isEmpty() && test.errorMessage.isEmpty()
                            ) {
                                // Because && binds tighter than ||, this branch runs either for a
                                // running test whose row is not complete, or outside a run with no
                                // date and no error. Example: Idle, lastTestRanOn "", error "x"
                                // skips this branch and shows the error row. Only the row at
                                // runningIndex gets isIdle during a run; the default -1 matches no
                                // row. Row 0 is always small and never shows its description.
                                DownloadUploadWithRouterName(
                                    DownloadUploadWModel(
                                        test.name, "---", "", "---", "", "---", "-",
                                        leftIcon = icon,
                                        linkedDeviceDetail = if (index == 0) "" else test.description
                                    ),
                                    isSmall = index == 0,
                                    isIdle = status == ButtonState.Running && runningIndex == index,
                                    speedColor = LocalAppColors.current.disabledText
                                )
                            } else {
                                // An error replaces every measured value with dashes or empty text
                                // and sets the CPU-limit value to 0. No number appears beside an
                                // error message.
                                val hasError = test.errorMessage.isNotEmpty()
                                // Arguments by position: name, download and unit, upload and unit,
                                // ping, an extra mark that is "-" on error, CPU-limit value, PHY
                                // rate value and unit, icon, and description. Example: with no
                                // error and phyLinkRate 2500, the rate shows as "2.5" with the
                                // Gbps string. Row 0 drops its description.
                                val data = DownloadUploadWModel(
                                    test.name,
                                    if (hasError) "---" else test.downloadSpeed,
                                    if (hasError) "" else test.downloadUnit,
                                    if (hasError) "---" else test.uploadSpeed,
                                    if (hasError) "" else test.uploadUnit,
                                    if (!hasError) test.latency.toString() else "---",
                                    if (hasError) "-" else "",
                                    if (hasError) 0 else test.hitCpuLimit,
                                    if (hasError) "" else getPhyLinkRateValue(test.phyLinkRate.toString()),
                                    if (hasError) "" else getPhyLinkRateUnit(test.phyLinkRate.toString()),
                                    icon,
                                    if (index != 0) test.description else ""
                                )
                                // The status line falls back to the default status string when
                                // there is no error message.
                                val statusText = test.errorMessage.ifEmpty { stringResource(UiR.string.default_status) }
                                // Errored rows draw in the disabled text colour; the others use
                                // the primary text colour.
                                val valueColor = if (hasError) {
                                    LocalAppColors.current.disabledText
                                } else {
                                    LocalAppColors.current.primaryText
                                }
                                // Unlike the placeholder, row 0 is small here only after the
                                // banner has been closed.
                                DownloadUploadWithRouterName(
                                    data,
                                    isSmall = !dismissed && index == 0,
                                    showRouterName = isConnected,
                                    defaultText = statusText,
                                    isDisabled = hasError,
                                    speedColor = valueColor
                                )
                            }
                        }
                        // Both device sections appear only when showAlertBanner is true, and each
                        // also needs at least one device in its own list.
                        if (showAlertBanner) {
                            // Connected Devices
                            if (connectedDevices.isNotEmpty()) {
                                // The arrow points up while showDeviceSection is true. The click
                                // only calls onUpdate, so the caller must flip showDeviceSection
                                // itself.
                                item {
                                    SectionHeaderDelegate(
                                        title = stringResource(R.string.section_connected_devices),
                                        buttonStyle = ButtonStyle.NONE,
                                        isSelected = false,
                                        badgeType = BadgeType.NONE,
                                        isClickable = true,
                                        showTrailingIcon = true,
                                        buttonData = SectionHeaderButtonData(
                                            rightIcon = if (showDeviceSection) UiR.drawable.ic_arrow_up else UiR.drawable.ic_arrow_down
                                        ),
                                        onClick = {
                                            onUpdate()
                                        },
                                    )
                                }
                                // Rows exist only while the section is expanded. Each row's
                                // trailing lambda reports its device through onSkipChange.
                                if (showDeviceSection) {
                                    items(connectedDevices) { device ->
                                        ConnectedDeviceRow(device, showNoDevices) {
                                            onSkipChange(device)
                                        }
                                    }
                                }
                            }
                            // Skipped Devices
                            if (skippedDevices.isNotEmpty()) {
                                // Same pattern as the connected header: the arrow follows
                                // showSkippedSection, and the click calls onDone.
                                item {
                                    SectionHeaderDelegate(
                                        title = stringResource(R.string.section_skipped_devices),
                                        buttonStyle = ButtonStyle.NONE,
                                        isSelected = false,
                                        badgeType = BadgeType.NONE,
                                        isClickable = true,
                                        showTrailingIcon = true,
                                        buttonData = SectionHeaderButtonData(
                                            rightIcon = if (showSkippedSection) UiR.drawable.ic_arrow_up else UiR.drawable.ic_arrow_down
                                        ),
                                        onClick = {
                                            onDone()
                                        },
                                    )
                                }
                                // Expanded skipped rows report their device through onRowClick.
                                if (showSkippedSection) {
                                    items(skippedDevices) { device ->
                                        SkippedDeviceRow(device) {
                                            onRowClick(device)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
)
}

/**
 * Draws the powered-by logo over a small caption, centred in full width. Each part has its own
 * click handler and its own accessibility label.
 */
@Composable
fun PoweredByOkkla(
    color: Color,
    onLogoClick: () -> Unit = {},
    onTextClick: () -> Unit = {},
    logoContentDescription: String = "",
    text: String = "",
) {
    val context = LocalContext.current
    // The match ignores case; only an exact package name turns the caption to the brand accent
    // colour.
    val packageName = "com.example.partnerapp"
    val currentPackageName = context.packageName
    val isSmartHomeBrand =
        currentPackageName.equals(packageName, ignoreCase = true)

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // contentDescription is null on the Icon itself, and the label comes from the
            // semantics modifier instead; by default it is an empty string. Color.Unspecified
            // keeps the logo's own colours instead of tinting it.
            Icon(
                painter = painterResource(id = ResR.drawable.powered_by_logo),
                contentDescription = null,
                modifier = Modifier.width(170.dp)
                    .semantics { this.contentDescription = logoContentDescription }
                    .clickable { onLogoClick() },
                tint = Color.Unspecified
            )
            // The visible caption always comes from the resource string; the text parameter only
            // sets its accessibility label.
            Text(
                text = stringResource(id = ResR.string.powered_by),
                modifier = Modifier
                    .semantics { this.contentDescription = text }
                    .clickable { onTextClick() },
                color = if (isSmartHomeBrand) LocalAppColors.current.brandAccent else color,
                fontSize = 10.sp,
                fontWeight = FontWeight(AppTypography.mediumWeight),
                fontFamily = AppTypography.fontFamily,
                lineHeight = 11.sp
            )

            // Keeps 10dp between the caption and whatever follows in the bottom bar.
            Spacer(modifier = Modifier.height(10.dp))

        }
    }

/**
 * This is composable only because stringResource needs a composition. "10", "100" and any unlisted
 * rate give Mbps; "1000", "2500", "5000" and "10000" give Gbps. Example: "40" falls to else and
 * gives Mbps.
 */
@Composable
fun getPhyLinkRateUnit(phyLinkRate: String): String {
    return when (phyLinkRate) {
        "10" -> stringResource(ResR.string.unit_mbps)
        "100" -> stringResource(ResR.string.unit_mbps)
        "1000" -> stringResource(ResR.string.unit_gbps)
        "2500" -> stringResource(ResR.string.unit_gbps)
        "5000" -> stringResource(ResR.string.unit_gbps)
        "10000" -> stringResource(ResR.string.unit_gbps)
        else -> stringResource(ResR.string.unit_mbps)
    }
}

/**
 * This table pairs with getPhyLinkRateUnit and both must keep the same keys. For example, "2500"
 * gives "2.5" plus Gbps and "100" gives "100" plus Mbps. Any rate not listed is shown as given, with Mbps.
 */
fun getPhyLinkRateValue(phyLinkRate: String): String {
    // Keys match by exact string, so "2500.0" or " 2500" matches no key and is returned unchanged.
    return when (phyLinkRate) {
        "10" -> "10"
        "100" -> "100"
        "1000" -> "1"
        "2500" -> "2.5"
        "5000" -> "5"
        "10000" -> "10"
        else -> phyLinkRate
    }
}
