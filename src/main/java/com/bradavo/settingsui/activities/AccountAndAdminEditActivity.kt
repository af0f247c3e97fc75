/*
 * Hosts a Compose screen for editing the signed-in user's names, email, phone and avatar, and for
 * deleting or leaving the account. onCreate sets the content and loads the stored dashboard from
 * runtime state into the view model. It then starts four collectors (profile update, image upload,
 * deletion, leaving) that turn each Loading, Success or Error result into the state flags the page
 * reads to show progress, confirmation or error dialogs. Gallery or camera images are copied to
 * cache files and uploaded; a successful upload stores the new avatar path and restarts the
 * activity. After a save that changed the email, a collector on the auth view model's logout
 * result routes to an SSO logout page or the landing page.
 */
package com.bradavo.settingsui.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import auth.model.LogoutResponse
import app.auth.AuthViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.baseui.helpers.SessionHelper
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.model.User
import com.bradavo.settingsui.R
import appkeys.DataStoreProvider
import dialog.GenericDialog
import dialog.ProgressDialog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.network.error.Result as ApiResult
import settingsui.showDeleteAccountPopup as DeleteWarningDialog
import settingsui.ImageBottomDialog as ImageSourceDialog
import settingsui.AccountAndAdminEditScreen as MyAccountEditSettingsScreen
import state.AccountUiState
import settings.model.AvatarResponse as ImageUploadResponse
import app.settings.AccountViewModel as AccountAndAdminEditViewModel

class AccountAndAdminEditActivity : BaseActivity() {
    /**
     * Set in onCreate and read by onStart, updateDashboard, the leave dialog and the result
     * collectors; all of them use the "DASHBOARD" key.
     */
    private lateinit var runtimeState: RuntimeState
    private var pendingImageUri: Uri? = null
    private val viewModelDelegate: AccountAndAdminEditViewModel by viewModels()
    private val authViewModelDelegate: AuthViewModel by viewModels()

    /**
     * Rebuilt in onStart from the stored dashboard. The delete button's lambda reads this field at
     * click time, so it sees the latest replacement.
     */
    private var userState = mutableStateOf(AccountUiState())
    private var showErrorDialog = mutableStateOf(false)
    private var progressState = mutableStateOf(false)
    private var showSaveDialog = mutableStateOf(false)
    private var errorMessageState = mutableStateOf("")
    private var loadingState = mutableStateOf(false)
    private var imageDialogState = mutableStateOf(false)
    private var showDeleteWarningDialog = mutableStateOf(false)
    private var showAccountDeletedDialog = mutableStateOf(false)
    private var showLeaveAccountDialog = mutableStateOf(false)
    private var showDeleteAccountDialog = mutableStateOf(false)
    /**
     * Only reset to no-ops by the save dialog's negative button, which invokes onDismiss first.
     */
    private var onRetry: () -> Unit = {}
    private var onDismiss: () -> Unit = {}
    /**
     * Kept so startSessionCheck can cancel an earlier collector before starting another, leaving
     * at most one running from that method.
     */
    private var sessionCheckJob: Job? = null
    private val profileRepository = DataStoreProvider.preferencesRepository()

    /**
     * Filled from the stored preferences when the page first composes; the value "INVITED" makes
     * the delete button offer leaving the account instead of deleting it.
     */
    var referrer: String = ""

    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            onImagePicked(uri)
        }

    private fun handleImageResult(uri: Uri?, bitmap: Bitmap?) {
        pendingImageUri = uri
        uri?.let { contentResolver.openInputStream(it) }.use { imageStream ->
            BitmapFactory.decodeStream(imageStream)
        }
        // A uri is used only when the display-name lookup returns a path; the file then uploaded
        // is the separate temp copy from copyUriToCache, which is null if that copy throws.
        // Without a usable uri, a camera bitmap is written to a JPEG instead; otherwise nothing is
        // uploaded.
        val imageFile: File? = when {
            uri != null && copyUriToCacheByName(applicationContext, uri) != null ->
                copyUriToCache(uri, applicationContext)
            bitmap != null -> saveBitmapToCache(bitmap, applicationContext)
            else -> null
        }
        // The dialog stays open when no file could be made; only a file handed to the view model
        // closes it here.
        if (imageFile != null) {
            viewModel().uploadProfileImage(imageFile)
            imageDialogState.value = false
        }
    }

    private fun onImagePicked(uri: Uri?) {
        if (uri != null) {
            handleImageResult(uri, null)
        } else {
            // A null uri means the picker was cancelled, so only the dialog is closed and nothing
            // is uploaded.
            imageDialogState.value = false // dismiss dialog on cancel
        }
    }

    private fun startSessionCheck() {
        // Cancelling first stops two collectors from reacting to the same logout result and
        // starting the navigation twice.
        sessionCheckJob?.cancel()
        sessionCheckJob = lifecycleScope.launch {
            // Each call replaces the previous collector on the activity's lifecycle scope. It navigates on
            // whatever logout result arrives.
            authViewModel().logoutResult().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        progressState.value = false
                        val logoutUrl = (result.data as LogoutResponse?)?.logoutUrl ?: ""
                        // A non-empty logout URL is opened in the SSO logout page in a cleared
                        // task. An empty or missing one goes straight to the landing page.
                        if (logoutUrl.length > 0) {
                            val ssoLogoutUrl = result.data?.logoutUrl!!
                            val ssoLogoutIntent = Intent("com.bradavo.authui.SSO_LOGOUT_PAGE")
                                .setPackage(packageName)
                                .putExtra("SSO_LOGOUT_URL", ssoLogoutUrl)
                            ssoLogoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(ssoLogoutIntent)
                        } else {
                            startActivity(Intent("com.bradavo.authui.LANDING_PAGE"))
                        }
                    }

                    is ApiResult.Error -> {
                        progressState.value = false
                        // Only code 500 leads to the landing page in a cleared task; any other
                        // error code just hides the progress dialog and stays on this screen.
                        if (result.code == 500) {
                            val landingIntent = Intent("com.bradavo.authui.LANDING_PAGE").setPackage(packageName)
                            landingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(landingIntent)
                        }
                    }

                    is ApiResult.Loading -> {
                        progressState.value = true
                    }

                    else -> {
                        progressState.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Codes 100 and 409 show the server's message as is, so a 409 with "Email already in use"
     * displays that text. 401 shows the session-expired string, and every other code goes through
     * mapGenericError with both values.
     */
    private fun getErrorMessage(code: Int, message: String): String = when (code) {
        100, 409 -> message
        401 -> getString(R.string.session_expired)
        else -> mapGenericError(code, message)
    }

    private fun pickImage() {
        pickImageLauncher.launch("image/*")
    }

    /**
     * Finishing and starting a new instance makes onCreate run again, so the view model gets the
     * dashboard that updateDashboard just changed, with its new avatar URL.
     */
    private fun restartActivity() {
        val restartIntent = Intent(this, AccountAndAdminEditActivity::class.java)
        finish()
        startActivity(restartIntent)
    }

    private fun navigateToLandingPage() {
        // Runs in a coroutine so the session config can load before clearSession. The landing page
        // then starts in a cleared task with IS_ACCOUNT_DELETED set to true.
        lifecycleScope.launch {
            SessionHelper.loadSessionConfig(application)
            clearSession()
            val landingIntent = Intent("com.bradavo.authui.LANDING_PAGE").setPackage(packageName)
            landingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            landingIntent.putExtra("IS_ACCOUNT_DELETED", true)
            startActivity(landingIntent)
        }
    }

    private fun updateDashboard(response: ImageUploadResponse?) {
        // Nothing is stored when DASHBOARD is missing or holds another type. The model is changed
        // in place and stored back under the same key.
        val model = runtimeState.get("DASHBOARD") as? DashboardResponseModel ?: return
        val userData: User = model.user
        // An upload response without a file path, or a null response, leaves the avatar URL empty
        // rather than keeping the old one.
        userData.avatarURL = response?.filePath ?: ""
        runtimeState.put("DASHBOARD", model)
    }

    private fun viewModel(): AccountAndAdminEditViewModel = viewModelDelegate

    private fun authViewModel(): AuthViewModel = authViewModelDelegate

    /**
     * Each dialog below is drawn only while its flag is true. The result collectors and the button
     * lambdas set these flags.
     */
    @Composable
    fun MyAccountEditSettingPage() {
        val accountId = remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        // Replaces the field with a remembered state. The collectors read the field each time they
        // write, so they update whichever state object it holds.
        showErrorDialog = remember { mutableStateOf(false) }

        // Read the referrer and the user id from the stored preferences
        LaunchedEffect(Unit) {
            scope.launch {
                referrer = profileRepository.preferencesFlow().first().referrer
                accountId.value = profileRepository.preferencesFlow().first().userId
                loadingState.value = false
                viewModel().setUserId(accountId.value ?: "")
            }
        }

        MyAccountEditSettingsScreen(
            Color.parseColor(secondaryThemeColor()).toLong(),
            darkThemeState().value,
            viewModel().formState(),
            { viewModel().setFirstName(formatName(it)) },
            { viewModel().setLastName(formatName(it)) },
            { viewModel().setEmail(formatContact(it)) },
            { viewModel().setPhoneNumber(formatContact(it)) },
            { onBackPressedDispatcher.onBackPressed() },
            { viewModel().saveProfile(this@AccountAndAdminEditActivity) },
            {
                if (referrer == "INVITED") {
                    showLeaveAccountDialog.value = true
                } else if (userState.value.dashboardModel?.requiresDeleteWarning == true) {
                    showDeleteWarningDialog.value = true
                } else {
                    showDeleteAccountDialog.value = true
                }
            },
            { imageDialogState.value = true }
        )

        // The launchers live inside this block, so they are registered only while the image source
        // dialog is shown.
        if (imageDialogState.value) {
            val context = LocalContext.current
            val capturedUri = remember { mutableStateOf<Uri?>(null) }
            val capturedBitmap = remember { mutableStateOf<Bitmap?>(null) }
            // TakePicturePreview returns a bitmap, or null on cancel. A null gives
            // handleImageResult neither uri nor bitmap, so nothing uploads, but the dialog still
            // closes.
            val takePictureLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
                    capturedBitmap.value = bitmap
                    capturedUri.value = null
                    handleImageResult(null, bitmap)
                    imageDialogState.value = false
                }
            // The camera opens only after the permission is granted. A refusal leaves the image
            // source dialog on screen.
            val cameraPermissionLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                    if (granted) {
                        takePictureLauncher.launch(null)
                    }
                }
            ImageSourceDialog(
                Color.parseColor(secondaryThemeColor()).toLong(),
                { imageDialogState.value = false },
                { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) },
                { pickImage() }
            )
        }

        if (showSaveDialog.value) {
            val title = if (dialogTitle().isEmpty()) stringResource(R.string.app_name) else dialogTitle()
            GenericDialog(
                title,
                stringResource(R.string.profile_updated),
                stringResource(R.string.ok),
                color = ComposeColor(Color.parseColor(secondaryThemeColor())),
                onPositiveClick = {
                    if (viewModel().hasEmailChanged()) {
                        if (isNetworkAvailable()) {
                            startSessionCheck()
                        }
                    } else {
                        onBackPressedDispatcher.onBackPressed()
                    }
                },
                onNegativeClick = {
                    onDismiss.invoke()
                    onRetry = {}
                    onDismiss = {}
                    showSaveDialog.value = false
                }
            )
        }

        // The warning dialog's continue button swaps itself for the delete confirmation by setting
        // one flag and clearing the other.
        if (showDeleteWarningDialog.value) {
            DeleteWarningDialog(
                Color.parseColor(secondaryThemeColor()).toLong(),
                { showDeleteWarningDialog.value = false },
                {
                    showDeleteAccountDialog.value = true
                    showDeleteWarningDialog.value = false
                }
            )
        }

        if (progressState.value) {
            ProgressDialog(ComposeColor(Color.parseColor(secondaryThemeColor())))
        }

        // The confirm button clears the session and opens the landing page. The second callback
        // does nothing.
        if (showAccountDeletedDialog.value) {
            val title = if (dialogTitle().isEmpty()) stringResource(R.string.app_name) else dialogTitle()
            GenericDialog(
                title,
                stringResource(R.string.account_deleted),
                stringResource(R.string.ok),
                "",
                ComposeColor(Color.parseColor(secondaryThemeColor())),
                { navigateToLandingPage() },
                {}
            )
        }

        if (showLeaveAccountDialog.value) {
            val title = if (dialogTitle().isEmpty()) stringResource(R.string.app_name) else dialogTitle()
            GenericDialog(
                title,
                stringResource(R.string.delete_account_confirmation, viewModel().formState().email),
                stringResource(R.string.delete),
                stringResource(R.string.cancel),
                ComposeColor(Color.parseColor(secondaryThemeColor())),
                { viewModel().leaveAccount(runtimeState.get("DASHBOARD") as? DashboardResponseModel ?: DashboardResponseModel()) },
                { showLeaveAccountDialog.value = false }
            )
        }

        // Both buttons hide the dialog and clear the view model's error.
        if (showErrorDialog.value) {
            val title = if (dialogTitle().isEmpty()) stringResource(R.string.app_name) else dialogTitle()
            GenericDialog(
                title,
                errorMessageState.value,
                stringResource(R.string.ok),
                color = ComposeColor(Color.parseColor(secondaryThemeColor())),
                onPositiveClick = {
                    showErrorDialog.value = false
                    viewModel().clearError()
                },
                onNegativeClick = {
                    viewModel().clearError()
                    showErrorDialog.value = false
                }
            )
        }

        if (showDeleteAccountDialog.value) {
            val title = if (dialogTitle().isEmpty()) stringResource(R.string.app_name) else dialogTitle()
            GenericDialog(
                title,
                stringResource(R.string.delete_account_confirmation, viewModel().formState().email),
                stringResource(R.string.delete),
                stringResource(R.string.cancel),
                ComposeColor(Color.parseColor(secondaryThemeColor())),
                { viewModel().deleteAccount() },
                { showDeleteAccountDialog.value = false }
            )
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val systemBarColor = R.color.system_bar
        // Both light-style colours come from the same system_bar resource. The next line switches
        // status bar icons to their light-background look.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(systemBarColor),
                resources.getColor(systemBarColor)
            )
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                MyAccountEditSettingPage()
            }
        }

        runtimeState = (application as IBradavoApplication).getRuntimeState()
        viewModel().setDarkTheme(darkThemeState().value)

        // Get the DASHBOARD object when DASHBOARD holds a dashboard
        val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        viewModel().setDashboard(dashboard)

        // Observe StateFlows
        lifecycleScope.launch {
            viewModel().updateResult().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        progressState.value = false
                        // The stored dashboard's user takes the saved names, as an upload stores the avatar's path.
                        (runtimeState.get("DASHBOARD") as? DashboardResponseModel)?.let { model ->
                            model.user.firstName = viewModel().formState().firstName.trim()
                            model.user.lastName = viewModel().formState().lastName.trim()
                            runtimeState.put("DASHBOARD", model)
                        }
                        showSaveDialog.value = true
                    }

                    is ApiResult.Error -> {
                        progressState.value = false
                        errorMessageState.value = getErrorMessage(result.code, result.message)
                        showErrorDialog.value = true
                    }

                    is ApiResult.Loading -> {
                        progressState.value = true
                    }

                    else -> {
                        progressState.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel().imageUploadResult().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // The progress dialog is not cleared here because the activity is finished
                        // and started again right after.
                        updateDashboard(result.data as ImageUploadResponse?)
                        restartActivity()
                    }

                    is ApiResult.Error -> {
                        progressState.value = false
                        showErrorDialog.value = true
                        errorMessageState.value = getErrorMessage(result.code, result.message)
                    }

                    is ApiResult.Loading -> {
                        progressState.value = true
                    }

                    else -> {
                        progressState.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel().deleteAccountResult().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // The warning flag is cleared as well, so a still-visible warning cannot
                        // sit over the account-deleted dialog.
                        showDeleteWarningDialog.value = false
                        progressState.value = false
                        showAccountDeletedDialog.value = true
                    }

                    is ApiResult.Error -> {
                        progressState.value = false
                        showErrorDialog.value = true
                        errorMessageState.value = getErrorMessage(result.code, result.message)
                    }

                    is ApiResult.Loading -> {
                        progressState.value = true
                    }

                    else -> {
                        progressState.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel().leaveAccountResult().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // Leaving ends in the same account-deleted dialog as deletion, and so on
                        // the same landing-page path.
                        progressState.value = false
                        showAccountDeletedDialog.value = true
                    }

                    is ApiResult.Error -> {
                        progressState.value = false
                        showErrorDialog.value = true
                        errorMessageState.value = getErrorMessage(result.code, result.message)
                    }

                    is ApiResult.Loading -> {
                        progressState.value = true
                    }

                    else -> {
                        progressState.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        // Runs before super.onStart and on every start, so returning to this screen refreshes
        // userState from the stored dashboard.
        val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        userState = mutableStateOf(AccountUiState(dashboard))
        super.onStart()
    }

    fun saveBitmapToCache(bitmap: Bitmap, context: Context): File {
        // The millisecond timestamp keeps each camera capture in its own file. The JPEG is written
        // at quality 100.
        val file = File(context.cacheDir, "temp_image_${System.currentTimeMillis()}.jpg")
        try {
            val outputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    // Copy to File
    fun copyUriToCache(uri: Uri, context: Context): File? {
        val resolver = context.contentResolver
        return try {
            val stream: InputStream? = resolver.openInputStream(uri)
            // createTempFile with a null suffix gives a unique ".tmp" name in the cache directory.
            // If openInputStream returns null, the empty temp file is still returned.
            val tempFile = File.createTempFile("temp_file", null, context.cacheDir)
            stream?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Copy to a cache file named after the content's display name
    @Throws(FileNotFoundException::class)
    fun copyUriToCacheByName(context: Context, uri: Uri): String? {
        val contentResolver = context.contentResolver

        // A null cursor ends the method with null. use closes the cursor on every path below.
        val returnCursor = contentResolver.query(uri, null, null, null, null) ?: return null
        return returnCursor.use { cursor ->
            // Get file name
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // A missing DISPLAY_NAME column or an empty cursor yields null, so handleImageResult
            // never uploads that uri.
            if (nameIndex == -1 || !cursor.moveToFirst()) {
                return@use null
            }
            // The stream is opened separately from the cursor. A null stream skips the copy, but
            // the path is still returned.
            val fileName = cursor.getString(nameIndex)

            // Keep only the last path segment so the copy stays inside the cache directory
            val outputFile = File(context.cacheDir, File(fileName).name)

            // Copy content
            contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }

            // A file with the same name in the cache is overwritten, since FileOutputStream
            // truncates by default. For example, a display name "a/b/photo.jpg" returns the path
            // of cacheDir/photo.jpg.
            outputFile.absolutePath
        }
    }
}
