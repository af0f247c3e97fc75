package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import app.home.RouterAuthViewModel
import app.network.error.Result
import com.bradavo.baseui.activities.BaseActivity
import home.recompose.RouterAuthenticationUI
import kotlinx.coroutines.launch

/**
 * Secure onboarding: the user enters the router's account number, which is linked to the router
 * stored by the earlier setup pages, then the guided hardware steps open.
 */
class RouterAuthentication : BaseActivity() {
    private val viewModel: RouterAuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background
            ) {
                RouterAuthenticationPage()
            }
        }

        // A local validation failure (code 100) is already shown on the field, so only server
        // errors are shown as a toast.
        lifecycleScope.launch {
            viewModel.onboardingResultState.collect { result ->
                if (result is Result.Error && result.errorType != 100) showToast(result.errorDesc)
            }
        }
        lifecycleScope.launch {
            viewModel.routerSetup.collect { result ->
                when (result) {
                    is Result.Success -> startActivity(
                        Intent("com.bradavo.home.ROUTER_SETUP_REPLACE_PAGE").setPackage(packageName)
                    )
                    is Result.Error -> showToast(result.errorDesc)
                    else -> {}
                }
            }
        }
    }

    @Composable
    fun RouterAuthenticationPage() {
        // getAppName() must hold a color string, as on the other setup pages.
        val color = Color(android.graphics.Color.parseColor(getAppName()))
        val form = viewModel.formStateValue
        RouterAuthenticationUI(
            color = color,
            steps = "",
            accountNumber = form.account,
            onAccountNumberChanged = viewModel::onAccountChanged,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onClickNext = { viewModel.submitAccount(this) },
            routerAuthenticationFormState = form
        )
    }
}
