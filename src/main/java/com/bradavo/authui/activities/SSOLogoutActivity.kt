/*
 * Hosts web content that loads the SSO logout URL, then leaves for the landing screen. onCreate
 * reads the URL from the launching intent before setContent, so SSOLogOutPage passes the filled
 * value to LogoutWebContent. That content's loading and finished callbacks drive the loggingOut
 * flag, which shows a progress dialog while it is true. Back presses and the web content's landing
 * callback both open the landing page in a fresh task.
 */
package com.bradavo.authui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import app.login.ui.LogoutWebContent
import com.bradavo.baseui.activities.BaseActivity
import dialog.ProgressDialog

class SSOLogoutActivity : BaseActivity() {

    private var ssoLogoutUrl = ""
    private var loggingOut: MutableState<Boolean> = mutableStateOf(false)

    private fun requestLanding() {
        // NEW_TASK combined with CLEAR_TASK discards the current task, including this activity, so
        // Back cannot return to the logout page.
        startActivity(Intent("com.bradavo.authui.LANDING_PAGE").setPackage(packageName).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        })
    }

    @Composable
    fun SSOLogOutPage() {
        BackHandler { requestLanding() }

        // Reassigns the field to a state held by remember, so the same instance survives
        // recompositions while the composition lives.
        loggingOut = remember{
            mutableStateOf(false)
        }

        LogoutWebContent(
            url = ssoLogoutUrl,
            onLanding = ::requestLanding,
            onFinished = {
                loggingOut.value = it
            },
            onLoading = {
                loggingOut.value = it
            }
        )

        if (loggingOut.value) {
            ProgressDialog(color = Color(getAppName().toColorInt()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes the literal string "null", because toString is called on a
        // nullable String.
        ssoLogoutUrl = intent.getStringExtra("SSO_LOGOUT_URL").toString()

        enableEdgeToEdge()

        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background,
            ) {
                SSOLogOutPage()
            }
        }
    }
}
