/*
 * Partial HomeActivity holding Compose state flags, sheet states and view models, with helpers the
 * screen calls. Collectors launched on the home view model's account, profile, device and network
 * flows pass each emission back into the activity. Closing the assign-devices sheet resets its
 * selection and search, then restarts the remote or local mode service. A picked image, whether a
 * URI, bitmap or drawable, is turned into a file and handed to PhotoEditViewModel. coroutineScope
 * and the sheet states are lateinit and must be assigned before any helper that touches them runs.
 */
package com.bradavo.home.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.activity.viewModels
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import bottomsheets.ConfirmationBottomDialog
import com.bradavo.baseui.activities.BaseActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import connection.ConnectionState
import dashboard.DashboardViewModel
import app.home.HomeViewModel
import dashboard.SummaryViewModel
import devices.DeviceViewModel
import image.io.ImageFiles
import java.io.File
import java.util.EnumMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import loading.LoadingDialog
import profile.PhotoEditViewModel
import profile.ProfileEditorViewModel
import app.theme.LocalAppColors
import homeresources.R as HomeR
import uiresources.R as UiR

@OptIn(ExperimentalMaterial3Api::class)
class HomeActivity : BaseActivity() {
    /**
     * Must be assigned before hideAssignDevicesSheet is called, or the first access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState
    private lateinit var bottomSheetState: SheetState
    private lateinit var secondarySheetState: SheetState
    private lateinit var optionsSheetState: SheetState
    private var loadingDialog: LoadingDialog? = null
    private var deviceViewModel: DeviceViewModel? = null
    private var customNameDraft: String = ""

    private val homeViewModel: HomeViewModel by viewModels()
    private val photoEditViewModel: PhotoEditViewModel by viewModels()
    private val profileEditorModel: ProfileEditorViewModel by viewModels()
    private val dashboardViewModel: DashboardViewModel by viewModels()
    private val summaryViewModel: SummaryViewModel by viewModels()

    /**
     * Selected tab or item index, put back to 0 when the assign-devices sheet closes.
     */
    private var selectedIndex: MutableIntState = mutableIntStateOf(0)
    private var connectionState: MutableState<ConnectionState> = mutableStateOf(ConnectionState())
    private var homeState: MutableState<Boolean> = mutableStateOf(false)
    private var avatarSheetState: MutableState<Boolean> = mutableStateOf(false)
    private var notificationState: MutableState<Boolean> = mutableStateOf(false)
    private var logoutDialogState: MutableState<Boolean> = mutableStateOf(false)
    private var addDeviceDialogState: MutableState<Boolean> = mutableStateOf(false)
    private var photoDialogState: MutableState<Boolean> = mutableStateOf(false)
    private var errorState: MutableState<Boolean> = mutableStateOf(false)
    private var loadingState: MutableState<Boolean> = mutableStateOf(false)
    private var dialogVisible: MutableState<Boolean> = mutableStateOf(false)
    private var imageLoading: MutableState<Boolean> = mutableStateOf(false)
    private var sheetVisible: MutableState<Boolean> = mutableStateOf(false)
    private var overlayVisible: MutableState<Boolean> = mutableStateOf(false)
    private var menuVisible: MutableState<Boolean> = mutableStateOf(false)
    private var promptVisible: MutableState<Boolean> = mutableStateOf(false)
    private var bannerVisible: MutableState<Boolean> = mutableStateOf(false)
    private var messageState: MutableState<String> = mutableStateOf("")
    private var pinCodeState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Set only by applyImageSelection: PHOTO for a URI or bitmap, AVATAR for a drawable; left
     * unchanged when no file is produced.
     */
    private var pictureSource: ImageSource = ImageSource.EMPTY
    private var isReady: Boolean = false

    enum class ImageSource { AVATAR, PHOTO, EMPTY }

    // Hides the assign-devices sheet and resets its selection once it is no longer visible.
    private fun hideAssignDevicesSheet() {
        // The hide animation suspends, so it runs in the stored scope; the cleanup waits for the
        // job to finish.
        coroutineScope.launch {
            sheetStateForAssignDevicesBottomSheet.hide()
        }.invokeOnCompletion {
            // invokeOnCompletion also fires when the hide is cancelled, so the reset is skipped if
            // the sheet is still showing.
            if (!sheetStateForAssignDevicesBottomSheet.isVisible) {
                profileEditorModel.selectedDevices.clear()
                addDeviceDialogState.value = false
                // Only the query text is replaced with an empty string; the rest of the search
                // state is kept.
                profileEditorModel.searchState.value = profileEditorModel.searchState.value.withQuery("")
                selectedIndex.intValue = 0
                // The mode service restarted matches the current connection state, remote or
                // local.
                if (connectionState.value.isRemote) {
                    homeViewModel.startRemoteModeService()
                } else {
                    homeViewModel.startLocalModeService()
                }
            }
        }
    }

    private fun getLocalizedError(
        statusCode: Int,
        message: String
    ): String {
        // A substring match on the server text takes priority over the status code; every other
        // error goes through translateServerError.
        if (message.contains("user not found from DB")) {
            return getString(HomeR.string.userNotFound)
        }
        return translateServerError(statusCode, message)
    }

    private fun createQrBitmap(
        content: String,
        size: Int
    ): Bitmap {
        // EnumMap keyed by hint type; a margin of 0 drops the quiet zone so the code fills the
        // whole bitmap.
        val hints: MutableMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
        hints[EncodeHintType.MARGIN] = 0

        // ZXing scales the code to the requested size, so the matrix is size by size and can be
        // read cell by cell below.
        val bitMatrix = QRCodeWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            size,
            size,
            hints
        )

        // RGB_565 has no alpha and uses 2 bytes per pixel, so size 512 gives 512 × 512 × 2 =
        // 524288 bytes.
        val bitmap = Bitmap.createBitmap(
            size,
            size,
            Bitmap.Config.RGB_565
        )
        for (x in 0 until size) {
            for (y in 0 until size) {
                // A set matrix cell becomes a black pixel and an unset one a white pixel, one
                // setPixel call per pixel.
                bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    private fun observeAccountChanges() {
        // The collection is cancelled when the activity is destroyed; calling this again starts a
        // second, parallel collection.
        lifecycleScope.launch {
            homeViewModel.accountChanges.collect(AccountChangesCollector(this@HomeActivity))
        }
    }

    @Composable
    private fun ShowPinCodeBottomDialog() {
        // Remembered local flag hides the sheet at once, while pinCodeState tells the surrounding
        // code to stop composing it.
        var isDialogVisible by remember { mutableStateOf(true) }
        val title = stringResource(UiR.string.pinCodeTitle)
        val message = stringResource(UiR.string.pinCodeMessage)
        val visible = isDialogVisible
        val containerColor = LocalAppColors.current.sheetBackground
        val icon = painterResource(UiR.drawable.pinCodeIcon)
        // Dismiss, confirm and cancel all run the same cleanup; only confirm also opens the PIN
        // code screen.
        ConfirmationBottomDialog(
            title = title,
            message = message,
            confirmText = stringResource(UiR.string.pinCodeTitle),
            dismissText = stringResource(UiR.string.pinCodeDismiss),
            icon = icon,
            isVisible = visible,
            onDismissRequest = {
                isDialogVisible = false
                pinCodeState.value = false
                onDialogClosed()
            },
            containerColor = containerColor,
            onConfirm = {
                isDialogVisible = false
                pinCodeState.value = false
                onDialogClosed()
                startActivity(
                    Intent("com.bradavo.baseui.PinCodeActivity")
                        .setPackage(packageName)
                )
            },
            onCancel = {
                isDialogVisible = false
                pinCodeState.value = false
                onDialogClosed()
            }
        )
    }

    private fun observeProfileChanges() {
        lifecycleScope.launch {
            homeViewModel.profileChanges.collect(ProfileChangesCollector(this@HomeActivity))
        }
    }

    private fun refreshHomeData() {
        // Demo mode loads local data and returns before any user, network or session id is read.
        if (isDemoMode().value) {
            homeViewModel.loadDemoHomeData()
            return
        }
        homeViewModel.loadHomeData(getUserId(), getNetworkId(), getSessionId())
    }

    private fun observeDeviceChanges() {
        lifecycleScope.launch {
            homeViewModel.deviceChanges.collect(DeviceChangesCollector(this@HomeActivity))
        }
    }

    private fun observeNetworkChanges() {
        lifecycleScope.launch {
            homeViewModel.networkChanges.collect(NetworkChangesCollector(this@HomeActivity))
        }
    }

    private fun navigateToProfile(profileId: String) {
        // Resolved by action within this app's package; the detail screen reads PROFILE_ID and
        // IS_DASHBOARD from the extras.
        val intent = Intent("com.acme.peopleui.PEOPLE_DETAIL_ACTIVITY")
        intent.setPackage(packageName)
        intent.putExtra("PROFILE_ID", profileId)
        intent.putExtra("IS_DASHBOARD", true)
        startActivity(intent)
    }

    private fun applyImageSelection(
        uri: Uri?,
        bitmap: Bitmap?,
        drawableId: Int?
    ) {
        // With nothing selected, no state changes and imageLoading keeps its current value.
        if (uri == null && bitmap == null && drawableId == null) return

        // The resolved path only chooses the branch; the file itself is copied from the URI.
        // Priority is URI, then bitmap, then drawable: a URI whose path is null together with a
        // bitmap takes the bitmap branch.
        val resourcePath =
            uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) }

        val drawableBitmap =
            drawableId?.let {
                // getDrawable can return null for the id, which leaves drawableBitmap null and
                // skips the avatar branch.
                ContextCompat.getDrawable(applicationContext, it)
                    ?.let { drawable ->
                        ImageFiles.drawableToBitmap(drawable)
                    }
            }

        val imageFile: File? = when {
            resourcePath != null -> {
                pictureSource = ImageSource.PHOTO
                ImageFiles
                    .uriToTempFile(uri, applicationContext)
            }

            bitmap != null -> {
                pictureSource = ImageSource.PHOTO
                ImageFiles
                    .saveAsJpeg(bitmap, applicationContext)
            }

            drawableBitmap != null -> {
                pictureSource = ImageSource.AVATAR
                ImageFiles
                    .saveAsPng(
                        drawableBitmap,
                        applicationContext
                    )
            }

            else -> null
        }

        // imageLoading is cleared only when a file was produced; if every branch yields null, the
        // flag stays as it was.
        if (imageFile != null) {
            // The file is set first, then the edit state is copied with the new path so its other
            // fields are kept.
            photoEditViewModel.setAvatarFile(imageFile)

            photoEditViewModel.updateEditState(
                photoEditViewModel.editState.copy(
                    pendingImagePath = imageFile.absolutePath
                )
            )

            imageLoading.value = false
        }
    }
}
