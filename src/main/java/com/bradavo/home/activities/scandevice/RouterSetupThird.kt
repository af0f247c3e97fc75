/*
 * Shows the Ethernet-connection step of router setup. The image is chosen by the stored router
 * model and the title by the stored onboarding flow, and both are read from the application's
 * CacheStore. onCreate fills runtimeState and titleRes before calling setContent, because
 * RouterSetupThirdPage uses both whenever it composes. RouterSetupFourthPageUi draws the page, and
 * its Next callback starts the fourth-page action inside this app's package.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import app.bridge.ProductCatalog
import resources.Drawables
import resources.Strings
import app.resources.ThemeColors
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import router.setup.ui.RouterSetupFourthPageUi

class RouterSetupThird : BaseActivity() {
    /**
     * This is set at the start of onCreate; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * This holds -1 until onCreate loads the stored model, which then selects a catalog entry by
     * index.
     */
    private var routerModel: Int = -1
    /**
     * This is passed to the page as imageResId. onCreate overwrites it with a product's Ethernet
     * image, so the default is never shown.
     */
    private var titleRes: Int = Drawables.router_setup_default_image
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the application does not implement IBradavoApplication.
        runtimeState = (application as IBradavoApplication).getCacheStore()
        routerModel = runtimeState.getInt("RUNTIME_STATE_ROUTER_MODEL")
        val products = ProductCatalog.getProducts(this)
        val productCount = products.size

        // An unknown router model falls back to the last product's image
        titleRes = if (routerModel in 0..<productCount) {
            // With four products, model 0 picks products[0], while model 4 or -1 picks
            // products[3]. If the catalog is empty, last() throws NoSuchElementException.
            products[routerModel].ethernetImage
        } else {
            products.last().ethernetImage
        }
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ThemeColors.systemBarLight),
                resources.getColor(ThemeColors.systemBarLight),
            ), navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ThemeColors.systemBarDark), resources.getColor(ThemeColors.systemBarDark)
            )
        )
        val windowInsetsController = WindowInsetsControllerCompat(
            window, window.decorView
        )
        windowInsetsController.isAppearanceLightStatusBars = true
        setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics {
                            isTraversalGroup = true
                        },
                    color = MaterialTheme.colorScheme.background
                ) {
                    RouterSetupThirdPage()
                }

        }
    }
    @Composable
    fun RouterSetupThirdPage(){
        val backgroundColor = Color(getAppName().toColorInt())
        // Onboard flows 4 and 2 share the alternate title
        val title :String = if(runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4){
            getString(Strings.router_setup_third_title_alternate)
        }else if((runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 2)){
            getString(Strings.router_setup_third_title_alternate)
        }
        else {
            getString(Strings.router_setup_third_title)
        }
        // On Back, the dispatcher first runs any registered callbacks and otherwise finishes this
        // activity. Next resolves the action only among this app's own activities, because of
        // setPackage.
        RouterSetupFourthPageUi(backgroundColor, title, imageResId = titleRes, onBackClick = {
            onBackPressedDispatcher.onBackPressed()
        }, onClickNext = {
            val intent = Intent("com.bradavo.home.ROUTER_SETUP_FOURTH_PAGE")
            intent.setPackage(packageName)
            startActivity(intent)

        })
    }

}
