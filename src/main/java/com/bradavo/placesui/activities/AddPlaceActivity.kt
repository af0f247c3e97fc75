/*
 * Lets the user create a place on a Compose screen that collects a name, device selections and an
 * optional photo, and hands them to EditPlaceViewModel. onCreate sets the content and starts three
 * collectors, one each for the view model's load, submit and upload flows. Each result handler
 * writes the shared states isLoading, showError and errorMessage, which AddPlacePage reads to show
 * a progress dialog or a message dialog. A successful submit with a picked image goes on to an
 * upload before the created message appears. Dialog buttons run the stored action lambdas and then
 * reset them to no-ops.
 */
package com.bradavo.placesui.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.baseui.R as BaseUiR
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import com.bradavo.placesui.R
import kotlinx.coroutines.launch
import app.auth2.EditPlaceViewModel
import app.places.AddPlaceUiModel
import image.io.ImageFiles
import app.network.error.Result
import app.places.model.DeviceListNotBelongToPlaceModelResponse
import app.places.model.PlaceCreationAPIResponseModel
import places.ui.AddPlaceUi
import places.ui.ImageBottomDialog
import dialog.GenericDialog
import dialog.ProgressDialog

class AddPlaceActivity : BaseActivity() {

    /**
     * Obtained through the viewModels delegate, so the same instance outlives configuration
     * changes and keeps imageFile and the form state across them.
     */
    private val viewModel by viewModels<EditPlaceViewModel>()

    /**
     * Filled by onResult after a successful load; AddPlacePage reads its devices and hasFeatures.
     */
    private var uiState = mutableStateOf(AddPlaceUiModel())

    /**
     * Drives GenericDialog for failures and for the "place created" message alike, so a true value
     * does not by itself mean an error.
     */
    private var showError = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)

    /**
     * Gates ImageBottomDialog; AddPlacePage replaces this object with a remembered one on first
     * composition.
     */
    private var showPhotoSheet = mutableStateOf(false)

    /**
     * Used as the dialog's negative button label and cleared after either button is pressed.
     */
    private var placeName = mutableStateOf("")
    private var errorMessage = mutableStateOf("")

    /**
     * Run by the dialog's positive (OK) button; after a successful create it holds a back press,
     * so OK leaves the screen.
     */
    private var onCancelAction: () -> Unit = {}

    /**
     * Run by the dialog's negative button.
     */
    private var onConfirmAction: () -> Unit = {}
    /**
     * Assigned in onCreate and read in onResult, so it must not be used before onCreate has run.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * A null uri means the picker was closed without a choice, so only the sheet is hidden.
     */
    private fun onImagePicked(uri: Uri?) {
        if (uri != null) {
            saveSelectedImage(uri, null)
        } else {
            showPhotoSheet.value = false
        }
    }

    private fun openGallery() {
        imagePickerLauncher.launch("image/*")
    }

    /**
     * The gallery path is taken when the uri resolves to a file path; otherwise a camera bitmap is
     * written as JPEG. A uri whose path lookup returns null with no bitmap gives a null file, and
     * then nothing changes and the sheet stays open.
     */
    private fun saveSelectedImage(uri: Uri?, bitmap: Bitmap?) {
        val path = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) }
        val file = when {
            path != null -> ImageFiles.uriToTempFile(uri, applicationContext)
            bitmap != null -> ImageFiles.saveAsJpeg(bitmap, applicationContext)
            else -> null
        }

        if (file != null) {
            // The file is kept on the view model so onSubmitResult can upload it once the place
            // exists.
            viewModel.imageFile = file
            viewModel.setFormState(
                viewModel.getFormState().copy(imageUri = file.absolutePath)
            )
            showPhotoSheet.value = false
        }
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(uri)
    }

    @Composable
    fun AddPlacePage() {
        // showError and isLoading keep the objects that onStart and the result handlers may already
        // have written before the first composition; remember keeps the same instance across
        // recompositions.
        showError = remember { showError }
        isLoading = remember { isLoading }
        // The photo sheet state is a fresh remembered object; the camera and gallery callbacks
        // write through the field, which now points to it.
        showPhotoSheet = remember { mutableStateOf(false) }

        // getAppName() is parsed as a colour string; Color.parseColor throws
        // IllegalArgumentException for text it cannot read.
        AddPlaceUi(
            primaryColor = ComposeColor(Color.parseColor(getAppName())),
            firstNameValidator = { input ->
                viewModel.onNameChanged(sanitizeText(input))
            },
            addPlaceEditState = viewModel.getFormState(),
            onSaveClick = { viewModel.submit(this) },
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onAddImage = { showPhotoSheet.value = true },
            wallets = uiState.value.devices,
            fromDashboard = uiState.value.hasFeatures,
            onPlaceThingSelection = viewModel::setThingSelected
        )

        if (showError.value) {
            // A non-empty title from getDialogTitle() wins over the generic error title.
            GenericDialog(
                title = getDialogTitle().ifEmpty { stringResource(R.string.error_title) },
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.ok),
                negativeButtonText = placeName.value,
                color = ComposeColor(Color.parseColor(getAppName())),
                onPositiveClick = {
                    viewModel.resetSubmitState()
                    onCancelAction.invoke()
                    onConfirmAction = {}
                    onCancelAction = {}
                    showError.value = false
                    placeName.value = ""
                },
                onNegativeClick = {
                    viewModel.resetSubmitState()
                    onConfirmAction.invoke()
                    onCancelAction = {}
                    onConfirmAction = {}
                    showError.value = false
                    placeName.value = ""
                }
            )
        }

        if (showPhotoSheet.value) {
            val context = LocalContext.current
            val pickedUri = remember { mutableStateOf<Uri?>(null) }
            val capturedBitmap = remember { mutableStateOf<Bitmap?>(null) }

            // TakePicturePreview hands back a thumbnail bitmap, or null when the user cancels;
            // with null nothing is saved and the sheet just closes.
            val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
                capturedBitmap.value = bitmap
                pickedUri.value = null
                saveSelectedImage(null, bitmap)
                showPhotoSheet.value = false
            }
            // Camera permission is requested on each camera tap before launching; a refusal shows
            // a toast and leaves the sheet open.
            val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    cameraLauncher.launch(null)
                } else {
                    Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
                }
            }

            ImageBottomDialog(
                color = ComposeColor(Color.parseColor(getAppName())),
                onDismiss = { showPhotoSheet.value = false },
                onCameraClick = { permissionLauncher.launch("android.permission.CAMERA") },
                onImageSelected = { openGallery() }
            )
        }

        if (isLoading.value) {
            ProgressDialog(
                ComposeColor(Color.parseColor(getAppName()))
            )
        }
    }

    /**
     * Message text is checked before errorType, case-insensitively. For example, errorType 100
     * with "Duplicated name" yields the duplicated_name string, while errorType 100 with other
     * text is shown as received from the server. All other cases go to mapGenericError.
     */
    private fun resolveErrorMessage(errorType: Int, errorMessage: String): String = when {
        errorMessage.contains("a[dashboard] user not found from DB", ignoreCase = true) ->
            getString(R.string.user_not_found)

        errorMessage.contains("duplicated name", ignoreCase = true) ->
            getString(R.string.duplicated_name)

        errorType == 100 -> errorMessage
        else -> mapGenericError(errorType, errorMessage)
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Casts the application to IBradavoApplication; any other application class makes this
        // throw ClassCastException.
        runtimeState = (application as IBradavoApplication).getCacheStore()

        // The same colour is given for light and dark mode, so the navigation bar colour does not
        // follow the theme.
        val navigationBarStyle = SystemBarStyle.auto(
            resources.getColor(R.color.navigation_bar),
            resources.getColor(R.color.navigation_bar)
        )
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.status_bar),
                resources.getColor(R.color.status_bar)
            ),
            navigationBarStyle = navigationBarStyle
        )
        // Set after enableEdgeToEdge, so status bar icons stay dark whatever style was applied
        // before.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {

                AddPlacePage()
            }
        }
        // Each flow is collected in its own coroutine so a suspended collector cannot hold back
        // the others; lifecycleScope cancels all three when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.getLoadFlow().collect { result ->
                onResult(result)
            }
        }

        lifecycleScope.launch {
            viewModel.getSubmitFlow().collect { result ->
                onSubmitResult(result)
            }
        }

        lifecycleScope.launch {
            viewModel.getUploadFlow().collect { result ->
                onUploadResult(result)
            }
        }
    }

    /**
     * onStart runs each time the activity becomes visible, including on return from the gallery or
     * camera, so loadPlace is called again then. Offline, the dialog shows the no_network text
     * instead.
     */
    override fun onStart() {
        if (isNetworkAvailable()) {
            viewModel.loadPlace()
        } else {
            showError.value = true
            errorMessage.value = getString(BaseUiR.string.no_network)
        }
        super.onStart()
    }

    private fun onSubmitResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                isLoading.value = false
                // A picked image is uploaded for the new place before reporting success
                if (viewModel.imageFile != null) {
                    val file = viewModel.imageFile
                    if (file != null) {
                        viewModel.upload(file, (result.data as PlaceCreationAPIResponseModel?)?.id ?: "")
                    }
                } else {
                    // Without an image the place is complete, so the success text is shown and OK
                    // closes the screen.
                    errorMessage.value = getString(R.string.place_created)
                    onCancelAction = {
                        onBackPressedDispatcher.onBackPressed()
                    }
                    showError.value = true
                }
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                // Submit errors go through resolveErrorMessage, unlike load and upload errors,
                // which use mapGenericError directly.
                errorMessage.value =
                    resolveErrorMessage(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                isLoading.value = true
            }
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }

    private fun onUploadResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // Reached only after a submit with an image; the success dialog, like the no-image
                // path, closes the screen on OK.
                isLoading.value = false
                errorMessage.value = getString(R.string.place_created)
                onCancelAction = {
                    onBackPressedDispatcher.onBackPressed()
                }
                showError.value = true
            }
            is Result.Error -> {
                // A failed upload shows an error, although the place has already been created.
                isLoading.value = false
                errorMessage.value =
                    mapGenericError(result.errorType, result.errorDesc)
                showError.value = true
            }
            is Result.Loading -> {
                isLoading.value = true
            }
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }

    private fun onResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // Dashboard features come from the cache store under "FEATURES" when a
                // DashboardAvailabilityModel is stored there; otherwise a default model is used.
                val features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                }
                // The load result's data is cast to a nullable device list, so null data is stored
                // as null rather than throwing.
                uiState.value = uiState.value.copy(
                    deviceListNotBelongToPlaceModelResponse = result.data as DeviceListNotBelongToPlaceModelResponse?,
                    featuresResponse = features
                )
                isLoading.value = false
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value =
                    mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> isLoading.value = true
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }
}
