/*
 * Shows a plan detail screen built from two network results, contract details and claims. onCreate
 * draws the Compose page and copies the two reference extras from the intent into the view model.
 * It then starts collectors on the view model's contract and servify flows, which merge each
 * success into one shared UI model and track loading and error flags. onStart asks for the
 * contract when the network is up and sets an error message otherwise. The page reads the shared
 * UI model, so each merged result recomposes it.
 */
package com.bradavo.networkui.activities

import com.jalrizo.smarthome.R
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.launch
import networkui.compose.PlanDetail
import app.network.ui.ServifyUiModel
import app.qos2.ServifyViewModel

class ServifyActivity : BaseActivity() {

    /**
     * Scoped to this activity through viewModels(), so the same instance survives configuration
     * changes.
     */
    private val viewModel: ServifyViewModel by viewModels()
    /**
     * Holds both responses. Each collector copies in only its own field, so the two results add up
     * instead of replacing each other.
     */
    private var servifyState = mutableStateOf(ServifyUiModel())
    private var hasError = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    @Composable
    fun ServifyPage() {
        // On first composition, remember keeps these fields' own state objects, so anything
        // written to them earlier is carried over.
        hasError = remember { hasError }
        isLoading = remember { isLoading }

        // getAppName() must return a colour string that parseColor accepts, or composing throws.
        // Both action buttons do nothing.
        PlanDetail(
            buttonColor = Color(android.graphics.Color.parseColor(getAppName())),
            planDescription = servifyState.value.getDetailName(),
            planCoverageEndDate = servifyState.value.getDetailAddress(),
            claims = servifyState.value.buildDeviceList(LocalContext.current),
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onLeftActionClick = {},
            onRightActionClick = {}
        )
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.darkScrim),
                resources.getColor(R.color.darkScrim),
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.lightScrim),
                resources.getColor(R.color.lightScrim),
            ),
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars =
            true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background
            ) { ServifyPage() }
        }

        // A missing extra becomes the text "null" through toString(), so the view model always
        // receives a non-null string.
        viewModel.servifyUserId = intent.getStringExtra("servifyRefId").toString()
        viewModel.servifyAccountId = intent.getStringExtra("servifyRefEmail").toString()

        // Both collectors run until the activity is destroyed under lifecycleScope, and all their
        // updates land on the same state fields.
        lifecycleScope.launch {
            viewModel.contract.collect { state ->
                when (state) {
                    is Result.Success -> {
                        // The cast expects the contract flow to carry this response type, and any
                        // other non-null payload throws ClassCastException.
                        servifyState.value = servifyState.value.copy(servifyDetailResponse = state.data as model2.ServifyResponse?)
                        // No contract load here: its result would land in this branch again, without end.
                        isLoading.value = false
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        hasError.value = true
                        errorMessage.value = mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> isLoading.value = true
                    else -> {
                        isLoading.value = false
                        hasError.value = false
                    }
                }

            }
        }
        // Claims arrive on a separate flow, and a success there fills only the claims field and
        // clears loading.
        lifecycleScope.launch {
            viewModel.servify.collect { state ->
                when (state) {
                    is Result.Success -> {
                        servifyState.value = servifyState.value.copy(servifyClaimsResponse = state.data as model2.ServifyClaimsModel?)
                        isLoading.value = false
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        hasError.value = true
                        errorMessage.value = mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> isLoading.value = true
                    else -> {
                        isLoading.value = false
                        hasError.value = false
                    }
                }

            }
        }
    }

    override fun onStart() {
        // Checked on every start, so returning to the screen requests the contract again while
        // online.
        if (isNetworkAvailable()) {
            viewModel.loadServifyContract(servifyUserId = viewModel.servifyUserId)
        } else {
            hasError.value = true
            // When offline no request is made, and only the error flag and message change.
            errorMessage.value = getString(R.string.string_generic_error5)
        }
        super.onStart()
    }
}
