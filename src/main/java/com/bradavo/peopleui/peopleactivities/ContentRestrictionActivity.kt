/*
 * Shows and edits content-restriction settings for one profile on a Compose screen backed by
 * ParentControlViewModel. onCreate reads the profile id and name from the intent, sets the content
 * and launches three collectors on the view model's result streams. The collectors write into the
 * activity's MutableState fields (uiState, isLoading, showErrorDialog, errorMessage), and
 * PeoplePage reads those fields to draw the category list, an error dialog and a progress dialog.
 * onStart loads feature flags from the cache store and requests the category list. Actions in the
 * UI call back into the view model, and their results come back through the same collectors.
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.CacheStore
import app.core.IMainApplication
import resources.StringResources
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import app.network.error.Result
import parentcontrol.ParentControlViewModel
import lordezo.ContentRestrictionUi
import peopleres.ColorRes
import resources.StringRes
import app.people.ContentRestrictionUiModel
import people.model.ContentRestrictionModelResponse

class ContentRestrictionActivity : BaseActivity() {
    /**
     * Taken from the application in onCreate and read in onStart for the "FEATURES" entry.
     */
    private lateinit var runtimeState: CacheStore
    private val viewModel: ParentControlViewModel by viewModels()
    /**
     * Shared by the collectors, which set it, and the composition, which reads it and resets it
     * from the dialog buttons.
     */
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var isLoading: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Holds the last successful restrictions response and the feature flags. It is replaced
     * through copy so that Compose sees a new value.
     */
    private var uiState: MutableState<ContentRestrictionUiModel> = mutableStateOf(ContentRestrictionUiModel())
    /**
     * Run by the error dialog's positive button and reset to a no-op after each click.
     */
    private var onPrimaryAction: () -> Unit = {}
    private var onSecondaryAction: () -> Unit = {}

    @Composable
    fun PeoplePage() {
        // remember returns the instance from the first composition, so across recompositions the
        // field keeps pointing at the same MutableState that the collectors write to.
        showErrorDialog = remember { showErrorDialog }
        isLoading = remember { isLoading }
        val state = uiState.value
        // A null response gives an empty list, so the screen shows no categories until the first
        // successful load.
        val categories = state.contentRestrictionModelResponse?.let {
            it.categories
        } ?: emptyList()
        val groupName = viewModel.groupName
        // Toggling a category goes to setCategory. Picking an option passes this activity and the
        // choice to fetchGroup, whose result arrives on groupResults.
        ContentRestrictionUi(
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            selectedOption = state.getRestrictionLabel(
                context = LocalContext.current
            ),
            categories = categories,
            onStatusChange = { isSelected, category ->
                viewModel.setCategory(isSelected, category)
            },
            onOptionSelected = { viewModel.fetchGroup(this, it) },
            peopleName = groupName
        )
        if (showErrorDialog.value) {
            GenericDialog(
                title = brandName.takeIf { it.isNotEmpty() } ?: stringResource(
                    StringRes.fallbackTitle
                ),
                message = errorMessage.value,
                positiveButtonText = stringResource(StringRes.dialogButton),
                color = Color(android.graphics.Color.parseColor(appName)),
                // Each click runs its pending action once, then clears both actions.
                onPositiveClick = {
                    onPrimaryAction.invoke()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    onSecondaryAction.invoke()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    showErrorDialog.value = false
                }
            )
        }

        // Progress is shown while loading or while any entry of the view model's map is true.
        if (!isLoading.value) {
            // For example, the map {a=false, b=true} filters to {b=true}, so the progress dialog
            // shows even though isLoading is false.
            val selectedCategories = viewModel.selectedCategories
            val checkForSelectedCategories =
                selectedCategories.filter { it.value }
            if (checkForSelectedCategories.isNotEmpty()) {
                ProgressDialog(
                    color = Color(
                        android.graphics.Color.parseColor(appName)
                    ),
                )
            }
        } else {
            ProgressDialog(
                color = Color(
                    android.graphics.Color.parseColor(appName)
                ),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runtimeState = (application as IMainApplication).cacheStore
        // Each bar uses one scrim resource for both its light and dark style, so that bar's scrim
        // stays the same whatever the system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                lightScrim = resources.getColor(
                    ColorRes.scrimLight
                ),
                darkScrim = resources.getColor(ColorRes.scrimLight)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = resources.getColor(
                    ColorRes.scrimDark
                ),
                darkScrim = resources.getColor(ColorRes.scrimDark)
            )
        )
        val wic = WindowInsetsControllerCompat(window, window.decorView)
        // Requests dark status bar icons, drawn over the light scrim behind the bar.
        wic.isAppearanceLightStatusBars = true
        // Missing extras become empty strings rather than null.
        viewModel.profileId = intent.getStringExtra("PROFILE_ID") ?: ""
        viewModel.groupName = intent.getStringExtra("NAME") ?: ""
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background
            ) {
                PeoplePage()
            }
        }

        lifecycleScope.launch {
            // This is the only stream that fills uiState. On Success the payload is cast to a
            // nullable response, so a null payload clears the category list.
            viewModel.restrictionsResults.collect { result ->
                when (result) {
                    is Result.Success -> {
                        uiState.value = uiState.value.copy(
                            contentRestrictionModelResponse = result.data as ContentRestrictionModelResponse?
                        )
                        isLoading.value = false
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    else -> {
                        // Any other Result subtype clears the spinner and hides the error dialog,
                        // even if another stream raised that dialog.
                        isLoading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.groupResults.collect { result ->
                when (result) {
                    is Result.Success -> {
                        // A successful group change is followed by a reload of the category list.
                        // isLoading stays set from the earlier Loading until some stream emits a
                        // result that clears it.
                        viewModel.fetchCategoryList()
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    else -> {
                        isLoading.value = false
                        showErrorDialog.value = false
                    }

                }
            }
        }

        lifecycleScope.launch {
            viewModel.categoryResults.collect { result ->
                when (result) {
                    is Result.Success -> {
                        // A successful category update also re-requests the category list, so the
                        // screen is redrawn from the reloaded response.
                        viewModel.fetchCategoryList()
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    else -> {
                        isLoading.value = false
                        showErrorDialog.value = false
                    }

                }
            }
        }
    }

    override fun onStart() {
        // Feature flags come from the cache entry "FEATURES" when it holds a
        // DashboardAvailabilityModel. Anything else, including no entry, gives a default model.
        uiState.value = uiState.value.copy(
            featuresResponse = if (runtimeState["FEATURES"] is DashboardAvailabilityModel)
                runtimeState["FEATURES"] as DashboardAvailabilityModel
            else
                DashboardAvailabilityModel()
        )
        // This runs on every start, so returning to the screen reloads the list. When offline, no
        // request is sent and only the no-internet error dialog is shown.
        if (isNetworkAvailable()) {
            viewModel.fetchCategoryList()
        } else {
            showErrorDialog.value = true
            errorMessage.value = getString(StringResources.noInternetMessage)
        }
        // super.onStart is called only after the request or the error dialog has been set up.
        super.onStart()
    }
}
