/*
 * Lays out the classic and the redesigned home pages. Each draws one of HomeActivity's page
 * composables and puts a floating scanner button over it. The two variants differ only in which
 * page function they call, and the button's tap goes straight to onFloatingCameraClick. The
 * HomeScreen here overloads the theme wrapper of the same name in this package, and calls are told
 * apart by their parameter types.
 */
package app.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.animation.ExperimentalAnimationApi
import app.res.dimens.DrawableIds
import com.bradavo.home.activities.HomeActivity

/**
 * The home page of the classic design with the floating button that opens the device scanner.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalAnimationApi::class)
@Composable
fun HomeScreen(activity: HomeActivity, onFloatingCameraClick: () -> Unit, onThemeClick: () -> Unit) {
    // Box stacks its children in order, so the button declared after the page draws on top of it,
    // pinned bottom-end with a 16dp inset.
    Box(modifier = Modifier.fillMaxSize()) {
        // The page comes from the activity's own composable, so this screen keeps no state of its
        // own.
        activity.HomePage()
        FloatingActionButton(
            onClick = onFloatingCameraClick,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
        ) {
            Icon(painterResource(DrawableIds.qrDialogButtonIcon), contentDescription = null)
        }
    }
}

/**
 * The redesigned home page: the dashboard with its sheets and dialogs, and the same scanner button.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalAnimationApi::class)
@Composable
fun HomeScreenV2(activity: HomeActivity, onFloatingCameraClick: () -> Unit, onThemeClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Same layout as the classic page, with the dashboard drawn beneath the button.
        activity.DashboardPage()
        FloatingActionButton(
            onClick = onFloatingCameraClick,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
        ) {
            Icon(painterResource(DrawableIds.qrDialogButtonIcon), contentDescription = null)
        }
    }
}
