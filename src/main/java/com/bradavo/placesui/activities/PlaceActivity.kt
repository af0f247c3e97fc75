/*
 * Shows a list of places with Compose and sends taps to place detail, add-place or other tabs
 * through implicit intents limited to this app's package. Compose mutable states held as fields
 * are the shared state: callbacks and coroutines write them, and PlacePage reads them and
 * recomposes. onStart puts the cached dashboard into placesState and calls viewModel.refresh().
 * The collector started in onCreate then turns each Result into list data, the progress dialog or
 * the error dialog. When offline, onStart skips the refresh and shows a no-network message
 * instead.
 */
package com.bradavo.placesui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.auth2.TokenViewModel
import app.places.model.Place
import app.network.error.Result
import app.places.PlaceListUiModel
import app.places.model.PlacesListResponseModel
import res.ColorsRes
import res.StringsRes
import resources.StringResources
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import places.ui.PlaceList
import ui.basic.BottomMenuItem

class PlaceActivity : BaseActivity() {
    /**
     * Assigned in onCreate, which runs before onStart reads it; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    private val viewModel: TokenViewModel by viewModels()

    private var placesState = mutableStateOf(PlaceListUiModel())
    private var showDialog = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var dialogInput = mutableStateOf("")
    private var errorMessage = mutableStateOf("")
    /**
     * One-shot handlers for the dialog buttons. Either button resets both to no-ops, so a later
     * dialog cannot rerun a stale action.
     */
    private var pendingConfirmAction: () -> Unit = {}
    private var pendingCancelAction: () -> Unit = {}

    private fun launchPlaceDetail(
        place: Place,
        index: Int,
    ) {
        val placeIntent = Intent("com.bradavo.placesui.PLACE_DETAIL_ACTIVITY")
        // Limiting resolution to this package means only this app's own activities can receive the
        // implicit action.
        placeIntent.setPackage(packageName)

        placeIntent.putExtra("NAME", place.name)
        placeIntent.putExtra("PLACE_ID", place.placeId)
        placeIntent.putExtra("INDEX", index)
        startActivity(placeIntent)
    }

    /**
     * Any BottomMenuItem not matched below falls into the empty else branch and does nothing.
     */
    private fun navigateToTab(tab: BottomMenuItem) {
        when (tab) {
            BottomMenuItem.HOME -> startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
            BottomMenuItem.NETWORK -> startActivity(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE").setPackage(packageName))
            BottomMenuItem.THINGS -> startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
            BottomMenuItem.SETTINGS -> startActivity(Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName))
            BottomMenuItem.PEOPLE -> startActivity(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY").setPackage(packageName))
            else -> {}
        }
    }

    private fun openPlace(index: Int) {
        val places = placesState.value.placeModels
        // Guards against stale or bad indexes. With 3 places, index 2 opens the third place with
        // INDEX 2, while index 3 or -1 goes to navigateTo("things", "places").
        if (index < 0 || index >= places.size) {
            (application as IBradavoApplication).navigation.navigateTo("things", "places")
        } else {
            launchPlaceDetail(places[index], index)
        }
    }

    @Composable
    fun PlacePage() {
        // Arguments are positional. The third one is true only when the list is visible and
        // ssoState is true. The count comes from getPlaces().size, while the list comes from
        // placeModels.
        PlaceList(
            Color(color = android.graphics.Color.parseColor(appName)),
            ssoState.value,
            placesState.value.isVisible && ssoState.value,

            true,
            placesState.value.getPlaces().size,
            placesState.value.placeModels,
            ::openPlace,
            {
                startActivity(Intent("com.bradavo.placesui.ADD_PLACE_ACTIVITY").setPackage(packageName))
            },
            ::navigateToTab,
            {
                trackPendoEvent(getString(StringsRes.placesEventName), getString(StringsRes.placesEventValue))
            },
        )

        if (showDialog.value) {
            // Uses the defaultDialogTitle resource when brandName is empty.
            val display = brandName.ifEmpty { stringResource(StringsRes.defaultDialogTitle) }
            val appColor = Color(android.graphics.Color.parseColor(appName))
            GenericDialog(
                display,
                errorMessage.value,
                stringResource(StringsRes.okButton),
                dialogInput.value,
                appColor,
                {
                    // The pending action runs before the reset, so it still sees the current
                    // dialogInput.
                    pendingConfirmAction()
                    pendingCancelAction = {}
                    pendingConfirmAction = {}
                    showDialog.value = false
                    dialogInput.value = ""
                },
                {
                    // Cancel mirrors confirm: it runs its own action, clears both handlers, hides
                    // the dialog and empties the input.
                    pendingCancelAction()
                    pendingConfirmAction = {}
                    pendingCancelAction = {}
                    showDialog.value = false
                    dialogInput.value = ""
                },
            )
        }

        if (loading.value) {
            // Shown only while a Loading result is the latest one; Success, Error and any other
            // result set loading back to false.
            ProgressDialog(Color(android.graphics.Color.parseColor(appName)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before anything else, because onStart depends on it.
        runtimeState = (application as IBradavoApplication).cacheStore

        enableEdgeToEdge(
            SystemBarStyle.auto(
                resources.getColor(ColorsRes.statusBarColor),
                resources.getColor(ColorsRes.statusBarColor),
            ),
            SystemBarStyle.auto(
                resources.getColor(ColorsRes.navigationBarColor),
                resources.getColor(ColorsRes.navigationBarColor),
            ),
        )
        val insController = WindowInsetsControllerCompat(window, window.decorView)

        // Asks for dark status-bar icons on the light status bar set up just above.
        insController.isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background,
            ) {
                PlacePage()
            }
        }

        // lifecycleScope cancels this collector when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.getState().collect {
                when (it) {
                    is Result.Success<*> -> {
                        // A null data value is accepted, but a non-null value of any other type
                        // throws ClassCastException.
                        placesState.value = placesState.value.copy(placesListResponseModel = it.data as PlacesListResponseModel?)
                        loading.value = false
                    }
                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        // The dialog shows whatever text mapGenericError builds from the error
                        // type and description.
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> {
                        loading.value = true
                    }
                    else -> {
                        // Any other Result hides both the progress dialog and the error dialog.
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        placesState.value = placesState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                (
                    runtimeState.get(
                        "DASHBOARD",
                    ) as DashboardResponseModel
                )
            } else {
                DashboardResponseModel()
            },
        )
        // Without a network there is no refresh, so the list keeps whatever placesState already
        // held.
        if (isNetworkAvailable()) {
            viewModel.refresh()
        } else {
            showDialog.value = true
            errorMessage.value = getString(StringResources.noNetworkMessage)
        }
        // super.onStart() runs after the state is seeded and the refresh has been requested.
        super.onStart()
    }
}
