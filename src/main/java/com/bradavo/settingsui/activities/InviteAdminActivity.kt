/*
 * Hosts a Compose form for inviting an admin and shows the outcome of the submission. Each field
 * edit goes through sanitizeText before reaching AdminViewModel, and the invite button calls
 * submit with this activity. A coroutine started in onCreate collects the view model's response
 * flow and writes Compose state fields that InviteAdminPage reads, so progress and error dialogs
 * appear on recomposition. A success result leaves the screen through the back dispatcher, and an
 * error result turns its code into text for a dialog.
 */
package com.bradavo.settingsui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.activity.viewModels
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.network.error.Result
import app.settings.AdminViewModel
import dialog.GenericDialog
import dialog.ProgressDialog
import settingsui.InviteAdminUi
import kotlinx.coroutines.launch
import res.R
import androidx.compose.ui.semantics.testTagsAsResourceId

class InviteAdminActivity : BaseActivity() {

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  enableEdgeToEdge(
   navigationBarStyle = SystemBarStyle.auto(
    resources.getColor(R.color.status_bar),
    resources.getColor(R.color.status_bar),
   ),
   statusBarStyle = SystemBarStyle.auto(
    resources.getColor(R.color.bottom_bar),
    resources.getColor(R.color.bottom_bar),
   ),
  )
  val windowInsetsController =
   WindowInsetsControllerCompat(window, window.decorView)
  // Requests dark status bar icons, set after enableEdgeToEdge so this value is the one left in
  // place.
  windowInsetsController.isAppearanceLightStatusBars = true
  setContent {
   Surface(
    modifier =
     Modifier
      .fillMaxSize()
      .semantics {
       // boolean semantics flag set on the root node
       testTagsAsResourceId = true
      },
    color = MaterialTheme.colorScheme.background,
   ) {
    InviteAdminPage()
   }
  }
  // Collection runs in lifecycleScope, so it stops when the activity is destroyed; each emission
  // sets the flags that decide which overlay InviteAdminPage draws.
  lifecycleScope.launch {
   viewModel.response.collect { result ->
    when (result) {
     is Result.Loading -> {
      showProgress.value = true
     }

     is Result.Success -> {
      showProgress.value = true
      onBackPressedDispatcher.onBackPressed()
     }

     is Result.Error -> {
      // Progress is hidden before the dialog is shown so the two overlays do not stack.
      showProgress.value = false
      showDialog.value = true
      errorMessage.value = result.errorType.mapErrorMessage(result.errorDesc)
     }

     else -> {
      // Any other result hides both overlays.
      showProgress.value = false
      showDialog.value = false
     }
    }
   }
  }
  bradavoComponent =
   (application as IBradavoApplication).getCacheStore()
 }

 @Composable
 fun InviteAdminPage() {
  InviteAdminUi(
   buttonColor = Color(android.graphics.Color.parseColor(appName)),
   enabled = true,
   formState = viewModel.getFormState(),
   onBackClick = {
    onBackPressedDispatcher.onBackPressed()
   },
   emailValidator = { email -> viewModel.onEmailChanged(sanitizeText(email)) },
   firesNameValidator = { firstName ->
    viewModel.onFirstNameChanged(
     sanitizeText(firstName)
    )
   },
   lastNameValidator = { lastName ->
    viewModel.onLastNameChanged(
     sanitizeText(lastName)
    )
   },
   onInviteClick = {
    viewModel.submit(this@InviteAdminActivity)
   },
  )

  // Only the positive button clears the response in the view model; the negative button just hides
  // the dialog.
  if (showDialog.value) {
   GenericDialog(
    title = if (brandName.isEmpty()) stringResource(id = R.string.admin_denied) else brandName,
    message = errorMessage.value,
    positiveButtonText = stringResource(R.string.ok),
    color = Color(android.graphics.Color.parseColor(appName)),
    onPositiveClick = {
     viewModel.resetResponse()
     showDialog.value = false
    },
    onNegativeClick = {
     showDialog.value = false
    }
   )
  }
  if (showProgress.value) {
   ProgressDialog(color = Color(android.graphics.Color.parseColor(appName)))
  }

 }

 private val viewModel: AdminViewModel by viewModels()
 /**
  * Held as Compose state, so writes from the response collector recompose InviteAdminPage.
  */
 private var showDialog = mutableStateOf(false)
 private var showProgress = mutableStateOf(false)
 private var errorMessage = mutableStateOf("")
 private var busy = mutableStateOf(false)
 private var dismissCallback = {}
 private var confirmCallback = {}

 /**
  * Maps a numeric error type to display text: 100 passes the description through, 409 ignores it
  * and yields the user_exists string, and any other code goes to mapGenericError with both values.
  */
 private fun Int.mapErrorMessage(description: String) =
  when (this) {
   100 -> description
   409 -> getString(R.string.user_exists)
   else -> mapGenericError(this, description)
  }

 private var bradavoComponent: CacheStore? = null
}
