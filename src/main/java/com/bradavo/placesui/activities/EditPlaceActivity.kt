/*
 * Edits one place. onCreate seeds the view model with the place id, name and photo URL from the
 * intent, and onStart loads the place detail. Five result flows run through a shared collect
 * helper that drives the progress dialog and the error message. Removing a thing or uploading a
 * photo reloads the detail, saving finishes the page, and deleting returns to the place list. One
 * dialog serves both plain errors and confirmations, with the pending action kept in
 * confirmAction.
 */
package com.bradavo.placesui.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.auth2.EditFormState
import app.auth2.PlaceEditViewModel
import app.network.error.Result
import app.places.EditPlaceUimodel
import app.places.model.PlaceDetailResponseModel
import com.bradavo.baseui.activities.BaseActivity
import com.jalrizo.smarthome.R
import dialog.GenericDialog
import dialog.ProgressDialog
import java.io.File
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import places.ui.EditPlaceUi
import res.StringsRes

/**
 * Edits a place opened from its detail page: rename, change photo, remove a thing, delete the place.
 * Extras: PROFILE_ID (the place id), NAME (the place's name), AVATAR_URL (its photo), INDEX.
 */
class EditPlaceActivity : BaseActivity() {

    private val viewModel: PlaceEditViewModel by viewModels()

    private val editPlaceUimodel = mutableStateOf(EditPlaceUimodel())
    /**
     * A copy of the view model's form state, not a live view. After each call that changes it, the
     * page reads getUiState() again so Compose redraws.
     */
    private val formState = mutableStateOf(EditFormState())

    private val showDialog = mutableStateOf(false)
    private val showProgressDialog = mutableStateOf(false)
    private val dialogDescription = mutableStateOf("")
    // The action a confirming dialog runs on its positive button; a plain message runs nothing.
    private var confirmAction: (() -> Unit)? = null

    /**
     * A cancelled pick gives a null uri, and a stream that will not open gives a null file. Both
     * end here with nothing uploaded.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { copyToFile(it) }?.let { file ->
            viewModel.setPhotoFile(file)
            viewModel.uploadImage(file)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setPlaceId(intent.getStringExtra("PROFILE_ID").orEmpty())
        viewModel.setUiState(
            EditFormState(
                name = intent.getStringExtra("NAME").orEmpty(),
                imageUrl = intent.getStringExtra("AVATAR_URL").orEmpty()
            )
        )
        // Copied before setContent so the first frame already shows the name and photo from the
        // intent.
        formState.value = viewModel.getUiState()
        setContent {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                EditPlacePage()
            }
        }
        collect(viewModel.getPlaceDetailResult()) {
            editPlaceUimodel.value = editPlaceUimodel.value.copy(placeDetailResponseModel = it as PlaceDetailResponseModel?)
        }
        // Removing a thing or uploading a photo changes the detail, so it is read again to refresh
        // the list and the picture.
        collect(viewModel.getRemoveDeviceResult()) { viewModel.loadPlaceDetail() }
        collect(viewModel.getImageUploadResult()) { viewModel.loadPlaceDetail() }
        collect(viewModel.getEditPlaceResult()) { finish() }
        // CLEAR_TOP closes any activities stacked above an existing place list in the task.
        collect(viewModel.getRemovePlaceResult()) {
            startActivity(
                Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY").setPackage(packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so things added in PlaceAddThingsActivity show when the user comes
        // back.
        viewModel.loadPlaceDetail()
    }

    /**
     * Shows progress while [flow] is loading and its error in the dialog; a success runs [onSuccess]
     * with the payload.
     */
    private fun collect(flow: StateFlow<Result<*>>, onSuccess: (Any?) -> Unit) {
        lifecycleScope.launch {
            flow.collect { result ->
                showProgressDialog.value = result is Result.Loading
                // An error goes through showMessage without an action, which gives a dialog with
                // only the positive button.
                when (result) {
                    is Result.Success<*> -> onSuccess(result.data)
                    is Result.Error -> showMessage(getErrorMessageString(result.errorType, result.errorDesc))
                    else -> {}
                }
            }
        }
    }

    /**
     * confirmAction is a plain field, so it is set before showDialog; the recomposition that
     * showDialog triggers then reads the new action. A second call before the dialog closes
     * replaces both the text and the pending action.
     */
    private fun showMessage(message: String, onConfirm: (() -> Unit)? = null) {
        dialogDescription.value = message
        confirmAction = onConfirm
        showDialog.value = true
    }

    /**
     * Always writes the same cache file, so each pick overwrites the previous one. It returns null
     * when the content resolver cannot open the uri.
     */
    private fun copyToFile(uri: Uri): File? = contentResolver.openInputStream(uri)?.use { input ->
        File(cacheDir, "place_avatar.jpg").also { file -> file.outputStream().use { input.copyTo(it) } }
    }

    @Composable
    fun EditPlacePage() {
        // An ARGB int from getAppName(), wrapped into a Compose color at each use. A value that is
        // not a color string makes parseColor throw.
        val color = Color.parseColor(getAppName())
        // Add passes the place id and the current, possibly unsaved, form name. Delete and remove
        // run only after the user confirms in the dialog.
        EditPlaceUi(
            firstNameValidator = {
                viewModel.onFirstNameChanged(it)
                formState.value = viewModel.getUiState()
            },
            color = ComposeColor(color),
            editFormState = formState.value,
            onCancelClick = { finish() },
            onSaveClick = {
                viewModel.validateAndSave(this)
                formState.value = viewModel.getUiState()
            },
            onAddClick = {
                startActivity(
                    Intent(this, PlaceAddThingsActivity::class.java)
                        .putExtra("PLACE_ID", viewModel.getPlaceId())
                        .putExtra("PLACE_NAME", formState.value.name)
                )
            },
            onDeleteClick = {
                showMessage(getString(R.string.deletePlaceDescription)) { viewModel.deletePlace() }
            },
            onAddImage = { pickImage.launch("image/*") },
            onRemoveClick = { _, thing ->
                showMessage(getString(R.string.remove_device_prompt)) { viewModel.removeDevice(thing.deviceId) }
            },
            deviceToRemove = editPlaceUimodel.value.devices,
        )
        // A pending action gives the dialog a cancel button. The positive button closes the
        // dialog, runs the action once and clears it; cancel clears it without running it.
        if (showDialog.value) {
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(StringsRes.defaultDialogTitle) },
                message = dialogDescription.value,
                positiveButtonText = stringResource(StringsRes.dialogPositiveButton),
                negativeButtonText = if (confirmAction != null) stringResource(StringsRes.editHeaderCancel) else "",
                color = ComposeColor(color),
                onPositiveClick = {
                    showDialog.value = false
                    confirmAction?.invoke()
                    confirmAction = null
                },
                onNegativeClick = {
                    showDialog.value = false
                    confirmAction = null
                }
            )
        }
        if (showProgressDialog.value) {
            ProgressDialog(ComposeColor(color))
        }
    }
}
