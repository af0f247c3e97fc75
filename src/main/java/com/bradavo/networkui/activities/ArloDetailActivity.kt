/*
 * Shows a full-screen Compose detail page for one Arlo service entry. onCreate styles the system
 * bars and installs the content, then loads the entry from the application's runtime cache under
 * "ARLO_DATA", falling back to an empty model. ArloDetailPage passes that entry to
 * ArloServiceDetailUi and sends its back action to the activity's back dispatcher.
 */
package com.bradavo.networkui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.networkui.R
import app.mynetwork.ArloServiceListModel
import networkui.compose.ArloServiceDetailUi

class ArloDetailActivity : BaseActivity() {

    /**
     * Application-wide cache, obtained in onCreate.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Set in onCreate; ArloDetailPage reads it when composing, so it must be assigned before the
     * first composition.
     */
    lateinit var arloDetail: ArloServiceListModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar),
                resources.getColor(R.color.navigation_bar),
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.transparent),
                resources.getColor(R.color.transparent),
            )
        )
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Forces dark status-bar icons whatever the auto style above picks.
        windowInsetsController.isAppearanceLightStatusBars = true;
        setContent {
            // isTraversalGroup makes accessibility services visit the page's children as one
            // group.
            Surface(modifier = Modifier.fillMaxSize().semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background,) {
                    ArloDetailPage()
            }
        }

        runtimeState = (application as IBradavoApplication).getRuntimeState()
        // The type check guards the cast: a missing entry or one of another type takes the else
        // branch.
        if (runtimeState.get("ARLO_DATA") is ArloServiceListModel)
        {
           arloDetail= runtimeState.get("ARLO_DATA") as ArloServiceListModel
        }else
        {
            // All four fields are empty strings, so the page can still render.
            arloDetail= ArloServiceListModel("", "", "", "")

        }
    }

    @Composable
    fun ArloDetailPage(){
        // Going through the dispatcher lets any registered back callbacks run before the
        // activity's own back handling.
        ArloServiceDetailUi(arloDetail,
            onBack = {
                onBackPressedDispatcher.onBackPressed()
            })

    }

    override fun onStart() {
        super.onStart()

    }
}
