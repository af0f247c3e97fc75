/*
 * Shows a profile's saved website addresses in a Compose screen and lets the user add, approve or
 * unapprove, and delete them through ParentControlViewModel7. onCreate stores the PROFILE_ID extra
 * on the view model, sets the content and starts four collectors, one each for the list, add,
 * remove and set results. Each collector writes into the MutableState fields that
 * PeopleWebsitePage reads, so the dialogs and the list recompose when results arrive. A successful
 * add, remove or set calls listWebUrls again, and onStart loads the list each time the screen
 * becomes visible.
 */
package com.bradavo.peopleui.peopleactivities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.people.WebsiteUiModel
import com.bradavo.baseui.activities.BaseActivity
import resources.StringResources
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import parentcontrol.ParentControlViewModel7
import lordezo.WebsitesUi
import people.model.WebAddEntity
import people.model.WebListResponse
import peopleres.ColorRes
import resources.StringRes

class WebsiteActivity : BaseActivity() {

    /**
     * Shared by the composable and all four collectors; errorMessage is always written in the same
     * step so the dialog shows the text that matches the latest error.
     */
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showProgress: MutableState<Boolean> = mutableStateOf(false)
    private var showDeleteDialog: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessage: MutableState<String> = mutableStateOf("")

    private val viewModel: ParentControlViewModel7 by viewModels()
    /**
     * Holds the last successful list response; collectors replace only its webListResponse through
     * copy, and the assignment triggers recomposition.
     */
    private var webListState: MutableState<WebsiteUiModel> = mutableStateOf(WebsiteUiModel())
    private var deleteMessage: MutableState<String> = mutableStateOf("")


    /**
     * Set per tapped item in onEdit and run by the delete dialog's positive button, which then
     * puts back a no-op so a stale lambda cannot remove that item again.
     */
    private var confirmAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}

    /**
     * Only an exact, case-insensitive match is treated as a duplicate: "URL Already Existing" maps
     * to duplicateUrlError, but "url already existing." falls through to mapGenericError.
     */
    private fun mapErrorMessage(errorType: Int, errorDesc: String): String {
        return when {
            errorDesc.equals("url already existing", ignoreCase = true) -> {
                getString(StringRes.duplicateUrlError)
            }

            else -> mapGenericError(errorType, errorDesc)
        }
    }
    @Composable
    fun PeopleWebsitePage() {
        // remember returns the object the field already holds, so the field, the collectors and
        // this composition keep sharing one state object.
        showErrorDialog = remember { showErrorDialog }
        showProgress = remember { showProgress }
        showDeleteDialog = remember { showDeleteDialog }


        // appName must be a colour string such as "#RRGGBB", since toColorInt throws otherwise.
        // onEdit does not edit; it prepares a delete prompt and its confirm and dismiss lambdas.
        // onItemChanged sends a third WebAddEntity argument of true only when approveStatus is 0.
        WebsitesUi(
            titleColor = appName.toColorInt().toLong(),
            onBack = { onBackPressedDispatcher.onBackPressed() },
            savedWebList = webListState.value.getWebList(),
            onEdit = {webUrl->
                deleteMessage.value = getString(StringRes.deleteUrlPrompt) + " \"${webUrl.webUrl}\"?"
                confirmAction = {
                    viewModel.removeWebUrl(webUrl)
                    showDeleteDialog.value = false
                }


                // Dismiss logic
                dismissAction = {
                    showDeleteDialog.value = false
                }
                showDeleteDialog.value = true
            },
            onClearCheck = { url ->
                when {
                    // Each branch yields a Boolean for WebsitesUi: false after showing an error,
                    // and true only after addWebUrl has been called. A blank address such as "   "
                    // is rejected here.
                    url.isEmpty() || url.isBlank() -> {
                        showErrorDialog.value = true
                        errorMessage.value = getString(StringRes.emptyUrlError)
                        false
                    }

                    // The address passes the hub's URL check, or its message is shown.
                    !viewModel.run { onWebUrlChanged(url); validateWebUrl() } -> {
                        // onWebUrlChanged runs before validateWebUrl so validation checks this
                        // address; the message comes from uiState.webUrlError.
                        showErrorDialog.value = true
                        errorMessage.value = viewModel.uiState.webUrlError.asString(this@WebsiteActivity)
                        false
                    }

                    // Compared against the list as last loaded, ignoring case, so "Example.com" is
                    // rejected when "example.com" is saved. A server reply of "url already
                    // existing" is also mapped to the same message.
                    webListState.value.getWebList().any { it.webUrl.equals(url, ignoreCase = true) } -> {
                        showErrorDialog.value = true
                        errorMessage.value = getString(StringRes.duplicateUrlError)
                        false
                    }

                    else -> {
                        // Returns true before the server answers; the outcome comes back through
                        // addStateFlow.
                        viewModel.addWebUrl(url)
                        true
                    }
                }
            }, onItemChanged = {approveStatus,addr,id ->
                viewModel.setWebUrl(WebAddEntity(id, addr, approveStatus == 0))
            })

        // Error Dialog
        if (showErrorDialog.value) {
            // Both buttons only hide the dialog. The title falls back to the default string when
            // brandName is empty.
            GenericDialog(
                title = brandName.ifEmpty { stringResource(StringRes.defaultDialogTitle) },
                message = errorMessage.value,
                positiveButtonText = stringResource(StringRes.errorDialogButton),
                onPositiveClick = { showErrorDialog.value = false },
                onNegativeClick = { showErrorDialog.value = false },
                color = Color(appName.toColorInt())
            )
        }

        // Delete Confirmation Dialog
        if (showDeleteDialog.value) {
            // confirmAction removes the item and hides the dialog itself. The handler then resets
            // both lambdas and hides the dialog again.
            GenericDialog(
                title = brandName.ifEmpty { stringResource(StringRes.defaultDialogTitle) },
                message = deleteMessage.value,
                positiveButtonText = stringResource(StringRes.deleteConfirmButton),
                onPositiveClick = {
                    confirmAction()
                    confirmAction = {}
                    confirmAction = {}
                    showDeleteDialog.value = false
                },
                negativeButtonText = stringResource(StringRes.deleteCancelButton),
                onNegativeClick = {
                    dismissAction()
                    dismissAction = {}
                    dismissAction = {}
                    showDeleteDialog.value = false
                },
                color = Color(appName.toColorInt())
            )
        }

        // Progress Dialog
        if (showProgress.value) {
            // One flag serves all four flows, so a non-Loading result from any flow hides the
            // spinner.
            ProgressDialog(color = Color(appName.toColorInt()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light and dark variants use the same colour, so the bars look the same in either theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorRes.statusBar), resources.getColor(
                    ColorRes.statusBar
                )
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorRes.navigationBar), resources.getColor(ColorRes.navigationBar)
            )
        )
        // Forces dark status bar icons, whichever bar style was picked above.
        WindowInsetsControllerCompat(window, window.decorView).run {
            isAppearanceLightStatusBars = true
        }
        // A missing extra becomes an empty string rather than null.
        val serialNo = intent.getStringExtra("PROFILE_ID")
        viewModel.baseUrl = serialNo.orEmpty()
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as resource ids so UI test tools can find the
                        // nodes.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                PeopleWebsitePage()
            }
        }


        // Collectors run in lifecycleScope until the activity is destroyed. Each one maps Loading,
        // Success, Error and other results onto the same progress and error state.
        lifecycleScope.launch {
            viewModel.listStateFlow.collect { result ->
                when (result) {
                    // Handle different cases of Result using when
                    is Result.Success -> {
                        showProgress.value = false
                        // The payload is cast to WebListResponse?, so a null payload is stored as
                        // a null response.
                        webListState.value =
                            webListState.value.copy(webListResponse = result.data as WebListResponse?)
                    }

                    is Result.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        // Server error text is translated here, so a duplicate rejected by the
                        // server shows the same message as the local check.
                        errorMessage.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        showProgress.value = true
                    }

                    else -> {
                        // Any other Result subtype clears both the spinner and the error dialog.
                        showProgress.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.addStateFlow.collect { result ->
                when (result) {
                    // Handle different cases of Result using when
                    is Result.Success -> {
                        showProgress.value = false
                        // Reloads the list, and the fresh data arrives through listStateFlow.
                        viewModel.listWebUrls()

                    }

                    is Result.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapErrorMessage(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    is Result.Loading -> {
                        showProgress.value = true
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.removeStateFlow.collect { result ->
                when (result) {
                    // Handle different cases of Result using when
                    is Result.Success -> {
                        showProgress.value = false
                        // Removal succeeded, so the list is fetched again to drop the deleted
                        // item.
                        viewModel.listWebUrls()
                    }

                    is Result.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapErrorMessage(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    is Result.Loading -> {
                        showProgress.value = true
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.setStateFlow.collect { result ->
                when (result) {
                    // Handle different cases of Result using when
                    is Result.Success -> {
                        showProgress.value = false
                        // Approval changed, so the list is reloaded to show the stored status.
                        viewModel.listWebUrls()
                    }

                    is Result.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        showProgress.value = true
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
    }
    /**
     * Runs every time the activity becomes visible, so the list refreshes when the user returns to
     * the screen.
     */
    override fun onStart() {
        super.onStart()
        // Only an exact true loads the list; any other result shows the no-network error instead.
        if (isNetworkAvailable()==true){
            viewModel.listWebUrls()
        }else{
            showErrorDialog.value = true
            errorMessage.value = getString(StringResources.noNetworkError)
        }
    }
}
