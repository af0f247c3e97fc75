/*
 * Shows a list of trusted network-security entries and lets the user remove one, working through
 * SecurityTrustedViewModel. onCreate builds the date formatter and the Compose content, starts two
 * collectors on the view model's flows, then calls checkNetworkAndLoad. The collectors write into
 * the mutableStateOf fields, and NetworkSecurityTrustedListPage reads them to pick its dialogs and
 * progress indicator. Removing an entry is a chain: the remove click opens a confirm dialog,
 * confirming calls removeTrusted, a Success on trustedRemoveFlow opens a notice dialog, and that
 * dialog's OK asks for the list again.
 */
package com.bradavo.alvafen.activities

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import resources.StringResources
import com.bradavo.baseui.activities.BaseActivity
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.security.model.NetworkSecurityTrustedListUiModel
import app.network.error.Result
import network.security.ui.TrustedListScreen
import security.model.TrustedListModel
import resources.ColorIds
import app.res.dimens.StringIds
import app.security.SecurityTrustedViewModel

class NetworkSecurityTrustedListActivity : BaseActivity() {

    /**
     * Must be built before setContent, because the page reads it on its first composition.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat

    private val viewModel: SecurityTrustedViewModel by viewModels()
    /**
     * Only the Success branch of the trustedDataFlow collector replaces this, through copy.
     */
    private var listState = mutableStateOf(NetworkSecurityTrustedListUiModel())
    private var showErrorDialog = mutableStateOf(false)
    private var showConfirmDialog = mutableStateOf(false)
    private var showRemoveDialog = mutableStateOf(false)
    /**
     * Starts true, so a progress dialog shows from the first frame until a flow emits Error or
     * Success or the network check fails.
     */
    private var isLoading = mutableStateOf(true)
    private var errorMessage = mutableStateOf("")

    /**
     * Without a network it stops the spinner and sets the error flag and message. With a network
     * it only calls addTrusted and leaves isLoading true.
     */
    private fun checkNetworkAndLoad() {
        if (isNetworkAvailable()) {
            viewModel.addTrusted("")
        } else {
            isLoading.value = false
            showErrorDialog.value = true
            errorMessage.value = getString(StringResources.no_network_message)
        }
    }

    /**
     * Sends the back arrow through the dispatcher, so enabled OnBackPressedCallbacks get it first,
     * the same as a system back press.
     */
    private fun dispatchBackPress() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Draws the list, then puts the dialogs and the progress dialog on top of it. Each one depends
     * on a state field, so writes from the collectors recompose it.
     */
    @Composable
    fun NetworkSecurityTrustedListPage() {
        // Remembers the fields' own state on first composition. The collectors read the
        // fields at each emission, so later writes reach the state this composition observes.
        showErrorDialog = remember { showErrorDialog }
        isLoading = remember { isLoading }
        val primaryColor = Color(android.graphics.Color.parseColor(getAppName()))
        // Selecting a type passes its ids to addTrusted. A remove click only stores the id in
        // viewModel.selectedItem and opens the confirm dialog, and removeTrusted is called later
        // with no argument.
        TrustedListScreen(
            seed = primaryColor.toArgb().toLong(),
            trustedList = listState.value.securityTrustedListResponse,
            dateAndTimeFormat = dateAndTimeFormat.currentTimestamp(),
            count = listState.value.trustedListSize,
            onTypeSelected = { sgnIds ->
                viewModel.addTrusted(sgnIds)
            },
            onRemoveClick = { sgnId ->
                viewModel.selectedItem = sgnId
                showConfirmDialog.value = true
            },
            onBackClick = {
                dispatchBackPress()
            }
        )

        if (showConfirmDialog.value) {
            // The title falls back to the default dialog title when getBrandName is empty. All
            // three dialogs use this rule.
            val brand = getBrandName().ifEmpty { stringResource(StringIds.default_dialog_title) }
            GenericDialog(
                title = brand,
                message = stringResource(StringIds.remove_trusted_message),
                positiveButtonText = stringResource(StringIds.remove),
                negativeButtonText = stringResource(StringIds.cancel),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    showConfirmDialog.value = false
                    viewModel.removeTrusted()
                },
                onNegativeClick = {
                    showConfirmDialog.value = false
                }
            )
        }

        // Opened by a Success on trustedRemoveFlow. OK closes it and asks for the list again
        // through addTrusted. The negative callback closes it without reloading.
        if (showRemoveDialog.value) {
            val brand = getBrandName().ifEmpty { stringResource(StringIds.default_dialog_title) }
            GenericDialog(
                title = brand,
                message = stringResource(StringIds.removed_from_trusted_message),
                positiveButtonText = stringResource(StringIds.ok),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    showRemoveDialog.value = false
                    viewModel.addTrusted("")
                },
                onNegativeClick = {
                    showRemoveDialog.value = false
                }
            )
        }

        // Either button only clears the flag. Any result other than Error, Success or Loading on
        // either flow also clears it.
        if (showErrorDialog.value) {
            val brand = getBrandName().ifEmpty { stringResource(StringIds.default_dialog_title) }
            GenericDialog(
                title = brand,
                message = errorMessage.value,
                positiveButtonText = stringResource(StringIds.ok),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = { showErrorDialog.value = false },
                onNegativeClick = { showErrorDialog.value = false }
            )
        }

        // While isLoading is false, the progress dialog still shows if any value in
        // viewModel.loadingStates() is true. For example, {a=false, b=true} filters to {b=true},
        // which is not empty, so it shows. {a=false} filters to an empty map, so nothing shows.
        if (!isLoading.value) {
            val currentActiveIds = viewModel.loadingStates().filterValues { it }
            if (currentActiveIds.isNotEmpty()) {
                ProgressDialog(color = Color(android.graphics.Color.parseColor(getAppName())))
            }
        } else {
            ProgressDialog(color = Color(android.graphics.Color.parseColor(getAppName())))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()
        // Light styles on both bars make the system draw dark icons over the given bar colors.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ColorIds.tranparent_bg),
                resources.getColor(ColorIds.tranparent_bg)
            ),
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ColorIds.status_bar_bg),
                resources.getColor(ColorIds.status_bar_bg)
            )
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose testTag values as view resource ids, so UI Automator
                        // tests can find nodes by id.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                NetworkSecurityTrustedListPage()
            }
        }

        // Both collectors are tied to lifecycleScope, so they end when the activity is destroyed.
        // They keep running while it is stopped.
        lifecycleScope.launch {
            viewModel.trustedDataFlow.collect {
                when (it) {
                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    is Result.Success -> {
                        isLoading.value = false
                        // Replaces only the response and keeps the other fields; trustedListSize
                        // follows the new response's whitelist.
                        listState.value = listState.value.copy(securityTrustedListResponse = it.data as TrustedListModel)
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Error and Loading are handled the same way as for the list flow. Success stops the
            // spinner and opens the removal notice, and listState is left unchanged.
            viewModel.trustedRemoveFlow.collect {
                when (it) {
                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    is Result.Success -> {
                        isLoading.value = false
                        showRemoveDialog.value = true
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        showErrorDialog.value = false
                    }
                }
            }
        }
        // Without a network it raises the error dialog instead of requesting the list. Called after
        // the collectors start, so the value the flows first hold does not clear that dialog.
        checkNetworkAndLoad()
    }
}
