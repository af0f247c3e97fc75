/*
 * Reacts to each login result from a flow by updating the activity's state and view model. A
 * success stores the locale, the remember flag and the organisation id, may start auto sign-in,
 * and then either fetches the subscriber or updates the API language. Loading and error results
 * drive the activity's loading flag and error message.
 */
package com.bradavo.authui.activities

import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector
import auth.model.LoginResponse
import app.network.error.Result

internal class LoginResultCollector(
    private val activity: NewLoginActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        if (value is Result.Success<*>) {
            // The cast allows null data. A null response makes locale and orgId fall back to empty
            // strings and sends control to the language-update branch below.
            val response = value.data as LoginResponse?
            val locale = response?.locale ?: ""
            NewLoginActivity.storeLocale(activity, locale)
            val app = activity.application as IBradavoApplication
            val store = app.keyValueStore
            val remember = activity.authViewModel.userInfo.isRememberDetails
            // The flag is written whether it is true or false, so a false here overwrites an
            // earlier true.
            store.putBoolean("IS_REMEMBER_LOGIN", remember)
            val orgStore = (activity.application as IBradavoApplication).keyValueStore
            val orgId = response?.orgId ?: ""
            orgStore.putString("orgID", orgId)
            // Auto sign-in gets the email and password held in userInfo, and runs only when the
            // remember flag is set.
            if (activity.authViewModel.userInfo.isRememberDetails) {
                val credential = activity.authViewModel.userInfo
                activity.autoSignIn(
                    activity.credentialManager,
                    activity,
                    credential.email,
                    credential.password
                )
            }
            // A null response, or one marked as a Bradavo device, skips fetchSubscriber and only
            // updates the API language from the activity's locale.
            if (response != null && !response.isBradavoDevice) {
                activity.authViewModel.fetchSubscriber()
            } else {
                activity.authViewModel.updateApiLanguage(activity.locale)
            }
        } else if (value is Result.Error) {
            activity.loadingState.value = false
            val errorType = value.errorType
            // An errorType of 400 only sets the privacy flag and shows no message. Any other code
            // sets the terms flag and shows the text that errorMessageFor builds from the code and
            // its description.
            if (errorType == 400) {
                activity.authViewModel.setPrivacyAccepted(true)
            } else {
                activity.authViewModel.setTermsAccepted(true)
                val message = NewLoginActivity.errorMessageFor(
                    activity,
                    value.errorType,
                    value.errorDesc
                )
                activity.errorMessageState.value = message
            }
        } else if (value is Result.Loading) {
            activity.loadingState.value = true
        } else {
            // Any other Result subtype clears both the loading flag and error visibility.
            activity.loadingState.value = false
            activity.errorVisibleState.value = false
        }
    }
}
