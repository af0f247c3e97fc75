/*
 * Turns each router-setup result into UI flags on the RouterConfiguration activity or into the
 * next onboarding step. Loading shows the loader. Success hides it, then either opens router
 * authentication for secure onboarding or records the SSO flag and starts a login, branding or
 * feature call. Errors hide it and raise a popup or an error message. The collector keeps no state
 * of its own and writes straight into the activity's state holders and view model.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import model.RouterSetupResponse
import app.network.error.Result

internal class AuthResultCollector(private val activity: RouterConfiguration) : FlowCollector<Result<RouterSetupResponse>>
{
    override suspend fun emit(value: Result<RouterSetupResponse>)
    {
        handleAuthResult(value)
    }

    private suspend fun handleAuthResult(result: Result<RouterSetupResponse>)
    {
        when (result) {
            is Result.Success<RouterSetupResponse> -> {
                activity.`showLoader`.value = false
                // `== true` treats a null flag as false, so only an explicit true opens router
                // authentication; the org id is stored first, blank when null.
                if (result.data.secureOnboarding == true) {
                    activity.`runtimeState`.`putString`("RUNTIME_STATE_ORG", result.data.orgId.orEmpty())
                    activity.`startActivity`(
                        Intent("com.bradavo.home.ROUTER_AUTHENTICATION").`setPackage`(activity.`packageName`)
                    )
                } else {
                    val isSSOEnabled = result.data.isBradavoDevice == true
                    // Stored on the activity because NavigationResultCollector reads it later to
                    // choose between feature availability and the home page.
                    activity.`ssoState`.value = isSSOEnabled
                    val prefs = activity.`viewModel`.`profileRepository`
                    prefs.`setDarkMode`(isSSOEnabled)

                    // Without SSO, the login runs here and may run again below when the referrer is
                    // FD.
                    if (!isSSOEnabled) {
                        activity.`viewModel`.`fetchAuthToken`()
                    }

                    if (result.data.`referrer`.equals("FD", ignoreCase = true)) {
                        // With an FD referrer, the activity's ssoLogin flag, not the response's
                        // device flag, picks between an SSO token and the plain login.
                        if (activity.`ssoLogin`) {
                            activity.`viewModel`.`generateSsoToken`()
                        } else {
                            activity.`viewModel`.`fetchAuthToken`()
                        }
                    } else {
                        val spid = result.data.spid.orEmpty()
                        if (spid.isNotEmpty()) {
                            prefs.`setSpId`(spid)
                            activity.`viewModel`.`fetchWhitelabelInfo`()
                        } else {
                            // With no spid, the stored branding fields are blanked before moving
                            // on.
                            prefs.`setAvatarUrl`("")
                            prefs.`setUsername`("")
                            prefs.`setDisplayName`("")
                            prefs.`setRegion`("")

                            // Without a spid, SSO devices go on to feature availability, while
                            // others switch the view model into QR scanning.
                            if (isSSOEnabled) {
                                activity.`viewModel`.fetchFeatureAvailability()
                            } else {
                                activity.`viewModel`.`qrScanning` = true
                            }
                        }
                    }
                }
            }
            is Result.Error -> {
                activity.`showLoader`.value = false
                // Error type 405 shows the popup and no error text; any other code is turned into
                // a message by resolveErrorMessage together with its description.
                if (result.errorType == 405) {
                    activity.`showPopup`.value = true
                } else {
                    activity.`showOnlyError`.value = true
                    activity.`msgError`.value = activity.`resolveErrorMessage`(
                        result.errorType, result.errorDesc
                    )
                }
            }
            is Result.Loading -> activity.`showLoader`.value = true
            else -> {
                // Other result kinds only hide the error; the loader keeps its current state.
                activity.`showOnlyError`.value = false
            }
        }
    }
}
