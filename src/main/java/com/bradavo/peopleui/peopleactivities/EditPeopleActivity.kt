/*
 * Lets the user edit one person: rename them, change the avatar from the gallery or camera, add or
 * remove the person's things, and delete the person. onCreate loads the profile from intent extras
 * into ParentControlViewModel3, sets the Compose content and subscribes to the view model's result
 * flows. onStart branches on uiState.shouldUseStationList() between the station-list calls and the
 * persona calls. Clicks only call view-model methods; results come back through collectResult,
 * which drives the spinner and the info dialog, and showSuccess then picks where OK navigates.
 * Dialog visibility and pending callbacks live in Compose state fields and lambdas held by the
 * activity.
 */
package com.bradavo.peopleui.peopleactivities

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import peopleres.ColorRes
import resources.StringRes
import resources.StringResources
import app.network.error.Result
import app.people.EditPeopleUiModel
import kotlinx.coroutines.flow.Flow
import people.model.EditPersonaModelResponse
import people.model.EditStation
import people.model.PersonaStationListModelResponse
import people.model.StationListResponse
import resources.PeopleStrings
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.launch
import parentcontrol.ParentControlViewModel3
import lordezo.ImageBottomDialog
import lordezo.PeopleEditUi

class EditPeopleActivity : BaseActivity() {

    private val viewModel: ParentControlViewModel3 by viewModels()
    private var name = ""
    private var description = ""
    /**
     * Each mutableStateOf field is Compose state, so a write from a flow collector or a click
     * handler recomposes EditPeoplePage; infoMessage is the text of the single-button info dialog.
     */
    private var infoMessage by mutableStateOf("")
    private var confirmMessage by mutableStateOf("")
    private var imagePickerVisible by mutableStateOf(false)
    private var uiState by mutableStateOf(EditPeopleUiModel())
    private var deleteDialogVisible by mutableStateOf(false)
    private var confirmDialogVisible by mutableStateOf(false)
    private var progressVisible by mutableStateOf(false)
    /**
     * Callbacks for the dialogs; each is put back to an empty lambda after it runs, so a later
     * dialog cannot run an earlier action again.
     */
    private var dismissAction: () -> Unit = {}
    private var confirmAction: () -> Unit = {}
    private var primaryAction: () -> Unit = {}
    private var cancelAction: () -> Unit = {}

    private var index = -1
    /**
     * Read from the intent and passed on unchanged to the add-thing screen.
     */
    private var isBlocked: Boolean = false
    private var isScheduledBlocked: Boolean = false
    /**
     * Set in onCreate and read in onStart, which the lifecycle runs after onCreate.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * The message text is checked first, case-insensitively, and the code only afterwards. Code
     * 100 with "Internal Server Error" yields the internal-server string, while code 100 with any
     * other text shows the server text as is; everything else goes to mapGenericError.
     */
    private fun getErrorMessage(code: Int, message: String): String {
        return if (message.contains("already exist", ignoreCase = true)) {
            getString(StringRes.duplicate_name_error)
        } else if (message.contains("duplicated profile name", ignoreCase = true)) {
            getString(StringRes.duplicate_name_error)
        } else if (message.contains("name is duplicated", ignoreCase = true)) {
            getString(StringRes.duplicate_name_error)
        } else if (message.contains("internal server error", ignoreCase = true)) {
            getString(StringRes.internal_server_error)
        } else if (code == 100) {
            message
        } else {
            mapGenericError(code, message)
        }
    }

    @Composable
    fun EditPeoplePage() {
        // appName is parsed as a color string; Color.parseColor throws IllegalArgumentException
        // for text it cannot read. The accent tints the avatar and every dialog.
        val accent = ComposeColor(Color.parseColor(appName))
        PeopleEditUi(
            firstNameValidator = { viewModel.onFirstNameChanged(it); null },
            avatarColor = accent.toArgb().toLong(),
            editFormState = viewModel.getState(),
            onCancelClick = { onBackPressedDispatcher.onBackPressed() },
            onSaveClick = {
                viewModel.savePcProfile(
                    this@EditPeopleActivity,
                    uiState.shouldUseStationList()
                )
            },
            onAddClick = {
                if (uiState.hasNoPersonaStations()) {
                    // Reuses the info dialog; its OK runs whatever dismissAction holds, which is
                    // an empty lambda unless showSuccess set one.
                    infoMessage = getString(StringRes.no_things_available)
                    deleteDialogVisible = true
                } else {
                    // The implicit action is pinned to this app's package, so only an activity of
                    // this app can receive it.
                    val intent = Intent(
                        "com.bradavo.peopleui.ADD_THING_ACTIVITY"
                    ).setPackage(packageName)
                    intent.putExtra("PROFILE_ID", viewModel.getUserId())
                    intent.putExtra("IS_BLOCKED", isBlocked)
                    intent.putExtra("IS_SCHEDULED_BLOCKED", isScheduledBlocked)
                    startActivity(intent)
                }
            },
            onDeleteClick = {
                if (uiState.shouldUseStationList()) {
                    // Both branches show the same prompt and differ only in which removal call Yes
                    // triggers; a success then reaches showSuccess with openPeople.
                    confirmMessage = getString(StringRes.remove_person_prompt) + " \"" + viewModel.getPersonaName() + "\"?"
                    // Yes releases the person's things, then removes the person; Cancel removes nothing.
                    primaryAction = {
                        viewModel.removeThingPcProfile(this@EditPeopleActivity, viewModel.getUserId())
                    }
                    confirmDialogVisible = true
                } else {
                    confirmMessage = getString(StringRes.remove_person_prompt) + " \"" + viewModel.getPersonaName() + "\"?"
                    primaryAction = {
                        viewModel.removeNonPointControlProfile(this@EditPeopleActivity, viewModel.getUserId())
                    }
                    confirmDialogVisible = true
                }
            },
            onAddImage = { imagePickerVisible = true },
            onRemoveClick = { station ->
                confirmMessage = getString(StringRes.remove_thing_prompt) + " \"" + station.name + "\"?"
                primaryAction = {
                    if (uiState.shouldUseStationList()) {
                        // The backend is chosen when Yes is pressed, not when the row was tapped,
                        // because the check sits inside primaryAction; a success reloads the list
                        // through reloadStations.
                        viewModel.removePcStation(uiState.buildStationRequest(station, viewModel.getUserId()))
                    } else {
                        viewModel.removePersonaStation(uiState.buildPersonaStationRequest(station, viewModel.getUserId()))
                    }
                }
                confirmDialogVisible = true
            },
            peopleList = uiState.getPeople()
        )

        // The single-button info dialog is shared by errors, successes, the no-things notice and
        // the session timeout.
        if (deleteDialogVisible) {
            val title = dialogTitle().ifEmpty { stringResource(StringRes.default_dialog_title) }
            GenericDialog(
                title = title,
                message = infoMessage,
                positiveButtonText = stringResource(StringRes.ok),
                color = accent,
                onPositiveClick = {
                    viewModel.resetStates()
                    dismissAction()
                    dismissAction = {}
                    confirmAction = {}
                    deleteDialogVisible = false
                },
                onNegativeClick = {
                    viewModel.resetStates()
                    confirmAction()
                    dismissAction = {}
                    confirmAction = {}
                    deleteDialogVisible = false
                }
            )
        }

        // Yes runs and clears primaryAction; Cancel resets the view model's states and runs
        // cancelAction.
        if (confirmDialogVisible) {
            val title = dialogTitle().ifEmpty { stringResource(StringRes.default_dialog_title) }
            GenericDialog(
                title = title,
                message = confirmMessage,
                positiveButtonText = stringResource(StringRes.yes),
                negativeButtonText = stringResource(StringRes.cancel),
                color = accent,
                onPositiveClick = {
                    primaryAction()
                    primaryAction = {}
                    primaryAction = {}
                    confirmDialogVisible = false
                },
                onNegativeClick = {
                    viewModel.resetStates()
                    cancelAction()
                    cancelAction = {}
                    cancelAction = {}
                    confirmDialogVisible = false
                }
            )
        }

        if (imagePickerVisible) {
            // The remembered values and both launchers exist only while the picker is shown, so
            // they are created again each time it opens.
            var imageUri by remember { mutableStateOf<Uri?>(null) }
            val capturedBitmap = remember { mutableStateOf<Bitmap?>(null) }
            // TakePicturePreview returns a small bitmap, or null on cancel; null with no URI makes
            // saveImageFrom save nothing, so the picker stays open.
            val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
                capturedBitmap.value = bitmap
                imageUri = null
                saveImageFrom(uri = null, bitmap = bitmap)
            }
            // The camera opens only after the CAMERA permission is granted; a denial leaves the
            // picker open with nothing taken.
            val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    takePictureLauncher.launch(null)
                }
            }
            ImageBottomDialog(
                key = 0L,
                onDismiss = { imagePickerVisible = false },
                onCameraClick = { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) },
                onImageSelected = { openImagePicker() }
            )
        }

        // The spinner also stays up while any of the view model's calls is loading, so it can
        // show without progressVisible being set.
        val shouldShowProgress = progressVisible || viewModel.featureFlags.filter { it.value }.isNotEmpty()

        if (shouldShowProgress) {
            ProgressDialog(accent)
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navigationBarStyle = SystemBarStyle.light(
            resources.getColor(ColorRes.navigation_bar_color),
            resources.getColor(ColorRes.navigation_bar_color)
        )
        // Both bars use light styles with the same color in both slots; the insets controller
        // below then requests dark status-bar icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ColorRes.status_bar_color),
                resources.getColor(ColorRes.status_bar_color)
            ),
            navigationBarStyle = navigationBarStyle
        )
        val store = (application as IBradavoApplication).runtimeState
        runtimeState = store
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        index = intent.getIntExtra("INDEX", -1)
        // getStringExtra gives null for a missing extra, and toString on null yields the text
        // "null", which is what the view model then receives.
        viewModel.setPersonaName(intent.getStringExtra("NAME").toString())
        viewModel.setEditState(
            viewModel.getState().copy(imageUrl = intent.getStringExtra("AVATAR_URL").toString())
        )
        viewModel.setUserId(intent.getStringExtra("PROFILE_ID").toString())
        isBlocked = intent.getBooleanExtra("IS_BLOCKED", false)
        isScheduledBlocked = intent.getBooleanExtra("IS_SCHEDULED_BLOCKED", false)
        // Each copy starts from the current state, so setting editName here keeps the imageUrl set
        // just above.
        viewModel.setEditState(viewModel.getState().copy(editName = viewModel.getPersonaName()))

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                EditPeoplePage()
            }
        }

        // The collectors run in lifecycleScope until the activity is destroyed. Each one casts the
        // success data to the expected model, so a null payload becomes a null field in uiState.
        collectResult(viewModel.getPcStationListFlow()) {
            uiState = uiState.copy(stationListModelResponseX = it as StationListResponse?)
        }
        collectResult(viewModel.getPcRemoveFlow()) { showSuccess(StringRes.profileSuccessMessage, ::openPeople) }
        collectResult(viewModel.getPcEditFlow()) {
            // A pending avatar is uploaded before the success dialog shows.
            val file = viewModel.getAvatarFile()
            // With a pending avatar, the success message comes from the upload flow collected
            // further down, so the message and goBack happen once per save.
            if (file != null) viewModel.uploadPcAvatar(file) else showSuccess(PeopleStrings.successMessage, ::goBack)
        }
        collectResult(viewModel.getPersonaEditFlow()) {
            val file = viewModel.getAvatarFile()
            if (file != null) viewModel.uploadPersonaAvatar(file) else showSuccess(PeopleStrings.successMessage, ::goBack)
        }
        collectResult(viewModel.getPcImageUploadFlow()) { showSuccess(PeopleStrings.successMessage, ::goBack) }
        collectResult(viewModel.getPersonaRemoveFlow()) { showSuccess(StringRes.profileSuccessMessage, ::openPeople) }
        collectResult(viewModel.getPersonaStationAddListFlow()) {
            uiState = uiState.copy(personaStationListModelResponse = it as PersonaStationListModelResponse?)
        }
        collectResult(viewModel.getPcStationAddListFlow()) {
            uiState = uiState.copy(stationListModelResponse = it as StationListResponse?)
        }
        collectResult(viewModel.getPersonaRemoveStationFlow()) { showSuccess(StringRes.updateSuccessMessage, ::reloadStations) }
        collectResult(viewModel.getPersonaStationListFlow()) {
            // A null response gives an empty list; each station is copied field by field into
            // EditStation in constructor order.
            val stations = (it as PersonaStationListModelResponse?)?.stations.orEmpty()
            uiState = uiState.copy(editPersonaModelResponse = EditPersonaModelResponse(stations = stations.map { s ->
                EditStation(s.blocked, s.deviceId, s.ifType, s.ipAddress, s.isOnline, s.macAddr, s.name, s.subType, s.type)
            }))
        }
        collectResult(viewModel.getPersonaImageUploadFlow()) { showSuccess(PeopleStrings.successMessage, ::goBack) }
        collectResult(viewModel.getPcRemoveStationFlow()) { showSuccess(StringRes.updateSuccessMessage, ::reloadStations) }
    }

    // Every result flow shows the spinner while loading and the info dialog on an error; the
    // data of a success goes to onSuccess.
    private fun collectResult(flow: Flow<Result<*>>, onSuccess: (Any?) -> Unit) {
        lifecycleScope.launch {
            flow.collect {
                // Loading raises the spinner; Success and Error lower it before calling onSuccess
                // or showing the mapped error; any other result also closes the info dialog.
                when (it) {
                    is Result.Loading -> progressVisible = true
                    is Result.Success<*> -> {
                        progressVisible = false
                        onSuccess(it.data)
                    }
                    is Result.Error -> {
                        progressVisible = false
                        infoMessage = getErrorMessage(it.errorType, it.errorDesc)
                        deleteDialogVisible = true
                    }
                    else -> {
                        progressVisible = false
                        deleteDialogVisible = false
                    }
                }
            }
        }
    }

    // The info dialog shows the message; its OK runs onOk.
    private fun showSuccess(message: Int, onOk: () -> Unit) {
        // message is a string resource id. dismissAction is replaced here, so only the newest onOk
        // runs when OK is tapped.
        infoMessage = getString(message)
        dismissAction = onOk
        deleteDialogVisible = true
    }

    private fun goBack() = onBackPressedDispatcher.onBackPressed()

    private fun openPeople() {
        // If a people screen is already in this task, CLEAR_TOP closes the activities above it,
        // this one included.
        startActivity(
            Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY").setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("PROFILE_ID", viewModel.getUserId())
        )
    }

    // After a thing is removed the person's list is fetched again.
    private fun reloadStations() {
        if (uiState.shouldUseStationList()) viewModel.fetchPcStationList() else viewModel.fetchPersonaStationList()
    }

    /**
     * Registered in a property initializer, so registration happens during construction and before
     * the activity starts, as the Activity Result API requires.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImageSelected(uri)
    }

    private fun openImagePicker() {
        // The MIME filter limits the system picker to images.
        imagePickerLauncher.launch("image/*")
    }

    private fun onImageSelected(uri: Uri?) {
        // GetContent returns null when the user backs out; that only hides the picker.
        if (uri != null) {
            saveImageFrom(uri = uri, bitmap = null)
        } else {
            imagePickerVisible = false
        }
    }

    private fun saveImageFrom(uri: Uri?, bitmap: Bitmap?) {
        // A URI is copied only if its provider reports a display name. The returned path then
        // gates a second copy into a temp file, and that temp file is the one kept.
        val filePath = if (uri != null) copyDisplayNamedFile(applicationContext, uri) else null
        val file = if (filePath != null) {
            // uri is non-null here because filePath is only set when uri was.
            copyUriToTempFile(uri!!, applicationContext)
        } else if (bitmap != null) {
            saveBitmapToCache(bitmap, applicationContext)
        } else {
            null
        }
        // On success the file waits in the view model until the edit result triggers the upload,
        // and imageUrl points at the local copy for the preview. On failure the picker stays open.
        if (file != null) {
            viewModel.setAvatarFile(file)
            viewModel.setEditState(viewModel.getState().copy(imageUrl = file.absolutePath))
            imagePickerVisible = false
        }
    }

    override fun onStart() {
        // The cached dashboard is read first because the branch below is chosen from uiState; a
        // missing or differently typed entry falls back to an empty DashboardResponseModel.
        uiState = uiState.copy(
            dashboardResponse = runtimeState.get("DASHBOARD") as? DashboardResponseModel ?: DashboardResponseModel()
        )
        // After a login timeout nothing is fetched, and the info dialog shows the session message
        // instead.
        if (checkLoginTimeout()) {
            if (uiState.shouldUseStationList()) {
                viewModel.fetchPcStationList()
                // Two fetches run per branch; their results fill separate uiState fields through
                // the flows collected in onCreate.
                viewModel.fetchAllPcStations()
            } else {
                viewModel.fetchPersonaStationList()
                viewModel.fetchAllPersonaStations()
            }
        } else {
            deleteDialogVisible = true
            infoMessage = getString(StringResources.session_timeout_message)
        }
        super.onStart()
    }

    fun saveBitmapToCache(bitmap: Bitmap, context: Context): File? {
        // The millisecond timestamp gives each capture its own name, unless two captures happen in
        // the same millisecond. JPEG at quality 100 keeps the most detail the format allows.
        val file = File(context.cacheDir, "temp_image_${System.currentTimeMillis()}.jpg")
        try {
            // use closes the stream even if compress throws; any exception makes the method return
            // null.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // The file object is returned only when writing did not throw.
        return file
    }

    fun copyUriToTempFile(contentUri: Uri, context: Context): File? {
        try {
            val contentResolver: ContentResolver = context.contentResolver
            val inputStream: InputStream? = contentResolver.openInputStream(contentUri)
            // createTempFile adds a unique part to the name and, with a null suffix, ends the name
            // in .tmp.
            val tempFile = File.createTempFile("temp_file", null, context.cacheDir)
            // If the resolver returns no stream, the copy is skipped and the empty temp file is
            // still returned.
            inputStream?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            return tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun copyDisplayNamedFile(context: Context, contentUri: Uri): String? {
        val contentResolver = context.contentResolver
        // The query may return null, and the cursor may lack a DISPLAY_NAME column or be empty;
        // each of these cases ends in null.
        contentResolver.query(contentUri, null, null, null, null)?.use { cursor ->
            val nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameColumnIndex != -1 && cursor.moveToFirst()) {
                val originalName = cursor.getString(nameColumnIndex)
                // Keep only the last path segment so a provider-supplied name cannot leave the cache directory.
                val tempFile = File(context.cacheDir, File(originalName).name)
                // Exceptions from opening or copying are not caught here and pass to the caller. A
                // later file with the same display name overwrites this copy.
                contentResolver.openInputStream(contentUri)?.use { input ->
                    FileOutputStream(tempFile).use { output ->
                        input.copyTo(output)
                    }
                }
                // The path is returned even if the resolver gave no stream and nothing was copied.
                return tempFile.absolutePath
            }
        }
        return null
    }
}
