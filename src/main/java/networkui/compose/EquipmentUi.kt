/*
 * Builds a Compose screen for one piece of equipment from caller-supplied flags, strings, models
 * and callbacks. It keeps no state of its own except remembered interaction sources. A Scaffold
 * holds a top bar and, when reboot or delete is shown, a bottom panel. Below them a scrolling
 * column shows a header, then either an alert or a "connected to" section depending on the model's
 * status, then detail rows and an optional "belongs to" section. The bandwidth row's text comes
 * from the helper functions below. amazingSpeed, normalizePhyLinkRate and getPhyLinkRateUnit
 * format a link rate. bandwidthForRouter and uploadDownloadImages format a download/upload pair,
 * and the inline-content ids they use must match.
 */
package networkui.compose

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import commonui.R as CommonR
import networkui.R
import ui.basic.DeleteButton
import ui.basic.PopUpCancelBtn as PrimaryButton
import topbar.TopBar
import ui.basic.sectionBreakTitle
import mynetwork.equipment.SetEquipmentAlertView
import mynetwork.equipment.EquipmentViewConnection as equipmentViewConnection
import app.model2.EquipmentDetailModel
import app.devices.ViewEquipmentStatusComponent as EquipmentHeader
import app.devices.SatThingsBelongsTo
import app.devices.SatThingsDetails as ViewEquipmentStatusRow
import androidx.compose.material3.Divider
import theme.appFontFamily as AppFontFamily
import theme.TopBarColor

@Composable
fun EquipmentScreen(
    themeColor: Color,
    showBrightness: Boolean,
    showDelete: Boolean,
    showReboot: Boolean,
    isRebootEnabled: Boolean,
    showStatusRow: Boolean,
    showPercentRow: Boolean,
    showConnectedTo: Boolean,
    showBelongsTo: Boolean,
    content: String,
    placeName: String,
    placeCount: String,
    equipmentDetailModel: EquipmentDetailModel,
    connectedToRgDetail: EquipmentDetailModel,
    showDownloadInfo: Boolean,
    downloadUnit: String = "",
    uploadUnit: String = "",
    download: String,
    upload: String,
    phyLinkRate: String = "",
    labelPing: String,
    bandwidthTestID: String,
    showWarning: Boolean = true,
    onInfoRowClick: () -> Unit = {},
    onBandwidthClick: () -> Unit = {},
    onStatusRowClick: () -> Unit = {},
    onPercentRowClick: () -> Unit = {},
    onNavigationClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    onClickReboot: () -> Unit,
    onClickDelete: () -> Unit,
    onAlertActionClick: () -> Unit = {},
    onWarningDismiss: () -> Unit,
    tryAgainClick: () -> Unit,
) {
    // Insetting the whole Scaffold by the system bars keeps the top bar and bottom panel clear of
    // the status and navigation bars. The top bar's action is offered only while the delete button
    // is hidden, so the two never show together.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            TopBar(
                backgroundColor = TopBarColor,
                title = stringResource(R.string.top_bar_title),
                showAction = !showDelete,
                actionText = stringResource(R.string.top_bar_action),
                onNavigationClick = onNavigationClick,
                onActionClick = onActionClick
            )
        },
        bottomBar = {
            if (showReboot || showDelete) {
                // When neither reboot nor delete is shown, the bottom bar emits nothing, so the
                // content's padding includes no bottom panel.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(colorResource(R.color.panel_background))
                        .padding(start = 16.dp, end = 16.dp)
                ) {
                    Column(modifier = Modifier) {
                        if (showReboot) {
                            PrimaryButton(
                                isRebootEnabled,
                                themeColor,
                                stringResource(R.string.reboot_title),
                                stringResource(R.string.reboot_message)
                            ) {
                                // Reboot only fires while the action is enabled
                                if (isRebootEnabled) {
                                    onClickReboot()
                                }
                            }
                        }
                        // The 16dp gap is tied only to the delete button, so it still appears
                        // above delete when reboot is hidden.
                        if (showDelete) {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        if (showDelete) {
                            DeleteButton(
                                stringResource(R.string.delete_title),
                                stringResource(R.string.delete_message)
                            ) { onClickDelete() }
                        }
                        // This trailing 30dp is added whenever the panel exists, giving space
                        // below the last button.
                        Spacer(modifier = Modifier.height(30.dp))
                    }
                }
            }
        },
        containerColor = Color.White
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The column scrolls before applying the Scaffold padding, so the insets become part
            // of the scrollable content rather than shrinking the viewport.
            EquipmentHeader(
                themeColor,
                equipmentDetailModel,
                stringResource(R.string.equipment_header_title),
                stringResource(R.string.equipment_header_subtitle)
            )
            // Status matching ignores case, so "pending" or "Expired" also trigger the alert.
            // showWarning lets the caller hide it, for example after onWarningDismiss.
            if ((equipmentDetailModel.status.equals("PENDING", ignoreCase = true) || equipmentDetailModel.status.equals("EXPIRED", ignoreCase = true)) && showWarning) {
                Spacer(modifier = Modifier.height(13.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(colorResource(R.color.panel_background))
                        .padding(start = 16.dp, end = 16.dp)
                ) {
                    // The first argument is true for PENDING and false for EXPIRED, the only two
                    // statuses that reach this branch.
                    SetEquipmentAlertView(
                        equipmentDetailModel.status.equals("PENDING", ignoreCase = true),
                        { onWarningDismiss() },
                        tryAgainClick,
                        content,
                        onAlertActionClick
                    )
                }
            }

            // This is the exact complement of the alert's status test. So for a given status, the
            // alert and the "connected to" section never appear together, whatever the flags.
            if (!equipmentDetailModel.status.equals("EXPIRED", ignoreCase = true)
                && !equipmentDetailModel.status.equals("PENDING", ignoreCase = true)
                && showConnectedTo
            ) {
                Spacer(modifier = Modifier.height(13.dp))
                sectionBreakTitle(
                    stringResource(R.string.connected_to_title),
                    stringResource(R.string.section_break_subtitle)
                )
                // Color.value is Compose's 64-bit packed color, and toLong() carries those bits
                // over unchanged, not a 32-bit ARGB int.
                equipmentViewConnection(
                    themeColor.value.toLong(),
                    connectedToRgDetail,
                    stringResource(R.string.connection_label)
                )
            }
            // The details heading and the info row below are always shown. Only the rows above and
            // below them are optional.
            Spacer(modifier = Modifier.height(13.dp))
            sectionBreakTitle(
                stringResource(R.string.details_title),
                stringResource(R.string.section_break_subtitle)
            )

            if (showDownloadInfo) {
                Column(modifier = Modifier) {
                    // indication = null makes the whole bandwidth row clickable without a ripple.
                    // The interaction source is remembered so it survives recomposition.
                    ConstraintLayout(
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onBandwidthClick() }
                            .heightIn(min = 70.dp)
                            .wrapContentHeight()
                            .padding(vertical = 6.dp)
                            .fillMaxWidth()
                    ) {
                        val (titleRef, valueRef, iconRef, spareRef) = createRefs()

                        Text(
                            text = stringResource(R.string.bandwidth_title),
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .constrainAs(titleRef) {
                                    // The title stretches from the parent start to the arrow
                                    // icon's start, so long text wraps instead of running under
                                    // the icon.
                                    top.linkTo(parent.top)
                                    start.linkTo(parent.start)
                                    end.linkTo(iconRef.start)
                                    width = Dimension.fillToConstraints
                                },
                            style = TextStyle(
                                color = colorResource(CommonR.color.bandwidth_title_color),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Start
                            )
                        )

                        // Without a link rate, the measured download/upload bandwidth is shown instead
                        val bandwidthText = if (phyLinkRate.isEmpty()) {
                            // Arguments follow the helper's own order, upload unit before download
                            // unit, even though the values run download then upload.
                            bandwidthForRouter(download, upload, uploadUnit, downloadUnit)
                        } else {
                            // Example: phyLinkRate "2500" becomes "2.5" with the Gbps unit, while
                            // "100" stays "100" with Mbps.
                            amazingSpeed(
                                LocalContext.current,
                                normalizePhyLinkRate(phyLinkRate),
                                getPhyLinkRateUnit(phyLinkRate)
                            )
                        }
                        // The map is always passed. Only bandwidthForRouter's text refers to its
                        // ids, so with a link rate the icons are simply not drawn.
                        val inlineContent = uploadDownloadImages()

                        Text(
                            text = bandwidthText,
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .constrainAs(valueRef) {
                                    start.linkTo(parent.start)
                                    // The value sits 3dp under the title and shares its horizontal
                                    // bounds, ending at the icon.
                                    top.linkTo(titleRef.bottom, margin = 3.dp)
                                    end.linkTo(iconRef.start)
                                    width = Dimension.fillToConstraints
                                }
                                .semantics { testTag = bandwidthTestID },
                            inlineContent = inlineContent,
                            style = TextStyle(
                                color = colorResource(CommonR.color.bandwidth_value_color),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Start
                            )
                        )

                        // Linking both top and bottom to the parent centres the arrow vertically
                        // in the row, however tall the wrapped text makes it.
                        Image(
                            painter = painterResource(CommonR.drawable.ic_forward),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 15.dp)
                                .height(15.dp)
                                .width(15.dp)
                                .constrainAs(iconRef) {
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                }
                        )
                    }
                    // The divider sits outside the ConstraintLayout, so it spans the full width
                    // below the row's vertical padding.
                    Divider(modifier = Modifier.fillMaxWidth())
                }
            }

            if (showStatusRow) {
                // Each row gets its own remembered interaction source, so tapping one row never
                // shares state with another.
                val statusModifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onStatusRowClick() }
                val statusTitle = stringResource(R.string.status_row_title)
                val statusSubtitle = stringResource(R.string.row_subtitle)
                // The value shown is one of two strings chosen by ledIsOn, not the raw boolean.
                ViewEquipmentStatusRow(
                    statusModifier,
                    statusTitle,
                    stringResource(if (equipmentDetailModel.ledIsOn) R.string.status_enabled else R.string.status_disabled),
                    statusSubtitle
                )
            }

            if (showPercentRow) {
                val percentModifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onPercentRowClick() }
                val percentTitle = stringResource(R.string.percent_row_title)
                val percentSubtitle = stringResource(R.string.row_subtitle)
                // The brightness is printed as is with a percent sign, for example 80 gives "80%".
                // No range check is made here.
                ViewEquipmentStatusRow(
                    percentModifier,
                    percentTitle,
                    "${equipmentDetailModel.brightness}%",
                    percentSubtitle
                )
            }

            val infoModifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onInfoRowClick() }
            val infoTitle = stringResource(R.string.info_row_title)
            val infoSubtitle = stringResource(R.string.row_subtitle)
            // This row is unconditional and displays the serial number directly.
            ViewEquipmentStatusRow(
                infoModifier,
                infoTitle,
                equipmentDetailModel.serialNumber,
                infoSubtitle
            )

            // Unlike the other sections, this one adds no 13dp spacer before its heading.
            if (showBelongsTo) {
                sectionBreakTitle(
                    stringResource(R.string.belongs_to_title),
                    stringResource(R.string.section_break_subtitle)
                )
                // The literal true and empty string are passed unchanged on every call. Only
                // placeName, placeCount and themeColor vary.
                SatThingsBelongsTo(true, placeName, placeCount, themeColor, "")
            }
            // A final 30dp keeps the last section off the bottom edge when scrolled fully down.
            Spacer(modifier = Modifier.height(30.dp))

        }
    }
}


/**
 * Builds "<label> <value> <unit>" with only the value in the download colour. For example, "2.5"
 * and Gbps give the label, a space, a coloured "2.5", then a non-breaking space and "Gbps". The
 * label comes from context.getString, while the colour still needs composition through
 * colorResource, so it must be called from composable code.
 */
@Composable
fun amazingSpeed(context: Context, value: String, unit: String): AnnotatedString {
    val labelSpeed = context.getString(R.string.speed_label)
    val valueColor = colorResource(CommonR.color.download_color)

    return buildAnnotatedString {
        append("$labelSpeed ")

        withStyle(SpanStyle(color = valueColor)) {
            append(value)
        }

        // Using a non-breaking space keeps the number and its unit on the same line when the text
        // wraps.
        append("\u00A0")  // Non-breaking space
        append(unit)
    }
}

/**
 * Produces a download icon, coloured download value, space, unit, space, then an upload icon,
 * coloured upload value, space, unit. Example: "120", "20", "Mbps", "Mbps" reads as icon 120 Mbps
 * icon 20 Mbps. The icons render only when the Text is also given inlineContent containing
 * "downloadIcon" and "uploadIcon".
 */
@Composable
fun bandwidthForRouter(download: String,
                       upload: String,
                       uploadUnit: String,
                       downloadUnit: String
): AnnotatedString {
    val downloadColor = colorResource(CommonR.color.download_color)
    val uploadColor = colorResource(CommonR.color.upload_color)

    return buildAnnotatedString {
        // This id must equal the key in uploadDownloadImages, or the placeholder gets no icon.
        appendInlineContent(id = "downloadIcon")
        withStyle(SpanStyle(color = downloadColor)) { append(download) }
        append(" ")
        append(downloadUnit)
        append(" ")
        // This id must likewise match the "uploadIcon" key in the inline-content map.
        appendInlineContent(id = "uploadIcon")
        withStyle(SpanStyle(color = uploadColor)) { append(upload) }
        append(" ")
        append(uploadUnit)
    }
}

/**
 * Values of 1000 and above are shown in Gbps, and 10 and 100 in Mbps. Any unlisted value also gets
 * Mbps, which pairs with normalizePhyLinkRate showing it as given.
 */
@Composable
fun getPhyLinkRateUnit(phyLinkRate: String): String {
    // This must list the same Gbps strings that normalizePhyLinkRate divides. Adding a rate to one
    // when but not the other would pair, say, "2.5" with Mbps.
    return when (phyLinkRate) {
        "10",  "100" -> stringResource(CommonR.string.unit_mbps)
        "1000", "2500",  "5000",  "10000" -> stringResource(CommonR.string.unit_gbps)
        else -> stringResource(CommonR.string.unit_mbps)
    }
}

/**
 * Turns an Mbps link rate string into the figure shown beside getPhyLinkRateUnit's unit: 1000 and
 * above are divided by 1000 ("10000" gives "10"), and 10 and 100 stay in Mbps. It reads no
 * resources, so it needs no composition.
 */
fun normalizePhyLinkRate(phyLinkRate: String): String {
    // Matching is on the exact string, so anything not listed, including "1000 " or "1Gbps", falls
    // to the else branch and is shown as given with the Mbps unit.
    return when (phyLinkRate) {
        "10"-> "10"
        "100"-> "100"
        "1000"-> "1"
        "2500"  ->  "2.5"
        "5000"->  "5"
        "10000"->  "10"
        else->  phyLinkRate
    }
}


/**
 * painterResource must run during composition, so this is composable and called inside the
 * bandwidth row. Both entries reserve a 15sp square vertically centred on the text line, so the
 * icons scale with font size.
 */
@Composable
fun uploadDownloadImages(): Map<String, InlineTextContent> {
    val painterDownload = painterResource(id = R.drawable.ic_download)
    val painterUpload = painterResource(id = R.drawable.ic_upload)

    return mapOf(
        "downloadIcon" to InlineTextContent(
            Placeholder(
                width = 15.sp,
                height = 15.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            // FillBounds stretches the drawable to the full placeholder even if its aspect ratio
            // differs from square.
            Image(
                painter = painterDownload,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        },
        "uploadIcon" to InlineTextContent(
            Placeholder(
                width = 15.sp,
                height = 15.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            // The upload icon uses the same sizing as the download icon, so both arrows line up on
            // the text line.
            Image(
                painter = painterUpload,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }
    )
}
