/*
 * Renders one speed-test result as a section header showing the router name and a subheading, with
 * a padded row of download, upload and ping values below it. The public composable forwards its
 * arguments to a private one, which builds the layout from a DownloadUploadWModel. The idle and
 * disabled flags decide the header's colours, its separator bar and which subheading text is
 * shown.
 */
package app.speedtest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button.ButtonSize
import app.button.ButtonStyle
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderDelegate
import app.res.R
import app.theme.LocalAppColors
import androidx.compose.ui.graphics.Color

@Composable
fun DownloadUploadWithRouterName(
    downloadUploadWModel: DownloadUploadWModel,
    isSmall: Boolean = false,
    showRouterName: Boolean = true,
    defaultText: String = "",
    isDisabled: Boolean = false,
    isIdle: Boolean = false,
    speedColor: Color = LocalAppColors.current.primarySpeedColor
) {
    // Arguments are passed by position, so their order here must match the private function's
    // parameter order exactly.
    CustomDownloadUploadWithRouterName(
        downloadUploadWModel,
        isSmall,
        showRouterName,
        defaultText,
        isDisabled,
        isIdle,
        speedColor
    )
}

@Composable
private fun CustomDownloadUploadWithRouterName(
    downloadUploadWModel: DownloadUploadWModel,
    isSmall: Boolean,
    showRouterName: Boolean,
    defaultText: String,
    isDisabled: Boolean,
    isIdle: Boolean,
    speedColor: Color
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // When showRouterName is true and the block is not idle, the subheading is
        // linkedDeviceDetail and appears only if it is non-empty. In every other case defaultText
        // is shown, even when it is empty; for example, isIdle=true shows defaultText although a
        // device detail exists.
        SectionHeaderDelegate(
            title = downloadUploadWModel.routerName,
            buttonStyle = ButtonStyle.NONE,
            showSepBar = !isDisabled,
            buttonSize = if (isSmall) ButtonSize.THIN else ButtonSize.NONE,
            downloadUpload = false,
            subHeading = if (showRouterName && !isIdle)
                downloadUploadWModel.linkedDeviceDetail
            else defaultText,
            downloadUpLoadDisabled = isDisabled,
            showSubHeading = !showRouterName || isIdle || downloadUploadWModel.linkedDeviceDetail.isNotEmpty(),
            downloadColor = if (!isIdle)
                if ( LocalContext.current.packageName.equals("com.example.partnerhome", ignoreCase = true))
                    LocalAppColors.current.alternateSpeedColor
                else LocalAppColors.current.primarySpeedColor
            else LocalAppColors.current.idleDownloadColor,
            uploadColor = if (!isIdle) LocalAppColors.current.primarySpeedColor else LocalAppColors.current.idleSpeedColor,
            pingColor = if (!isIdle) LocalAppColors.current.pingSpeedColor else LocalAppColors.current.idleSpeedColor,
            headerButtonData = SectionHeaderButtonData(
                titleIcon = downloadUploadWModel.leftIcon
            )
        )
        // Download, upload and ping values
        Row(
            modifier =     Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 0.dp,end = 16.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A pingUnit of "-" on the model hides the unit label. Any other value, including the
            // default empty string, is replaced by the localized ping_unit string rather than
            // shown as given.
            DownloadUpload(
                download = downloadUploadWModel.download,
                downloadUnit = downloadUploadWModel.downloadUnit,
                upload = downloadUploadWModel.upload,
                uploadUnit = downloadUploadWModel.uploadUnit,
                ping = downloadUploadWModel.ping,
                pingUnit =
                    if (downloadUploadWModel.pingUnit == "-") "" else stringResource(R.string.ping_unit)
            )
        }
    }
}
