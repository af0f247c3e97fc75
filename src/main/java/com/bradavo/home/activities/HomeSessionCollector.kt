/*
 * Reacts to each dashboard Result by driving the activity's UI state and starting follow-up loads
 * through the preferences service. A success stores the dashboard in the user state, then takes
 * one of three paths. The user is prompted to sign in again when the service agent token call says
 * so, except on automation builds; otherwise a redirect runs when not logged in, or else the data
 * loads run. Which loads run depends on whether data is already loaded and whether the last
 * dashboard was recent. Every success then caches the dashboard in runtimeState and tracks the
 * load; errors set messages and may install a refresh callback.
 */
package com.bradavo.home.activities

import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.helpers.TimeHelper
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.network.error.Result
import app.resources.ResourceIds

/**
 * Collects the home dashboard result: updates the UI state, starts the follow-up loads,
 * records the login time and stores the dashboard in the runtime state.
 */
internal class HomeSessionCollector(private val activity: HomeActivity) : FlowCollector<Result<DashboardResponseModel>> {

    override suspend fun emit(value: Result<DashboardResponseModel>) {
        handleState(value)
    }

    /**
     * emit forwards here, and each branch returns early, so exactly one of the Success, Error,
     * Loading or fallback sections runs per emission.
     */
    suspend fun handleState(state: Result<DashboardResponseModel>) {
        if (state is Result.Success) {
            // copy keeps every other user field and replaces only dashboard, so a Success carrying
            // null data leaves dashboard null.
            this.activity.getUserState().value = this.activity.getUserState().value.copy(dashboard = state.getData())
            // The home flag is true when the dashboard reports smt communities or when data has
            // not been loaded yet; a null dashboard counts as having no communities.
            this.activity.setHasHomeFlag(state.getData()?.getSmtCommunities() == true || !this.activity.getDataLoadedState().value)
            // The returned boolean decides whether the user must sign in again; it is keyed by the
            // dashboard user's device id converted to text.
            val needsSignIn = this.activity.getPreferencesService()
                .loadServiceAgentToken(state.getData()?.getUser()?.getDeviceId().toString())

            val buildType = (this.activity.application as IBradavoApplication).cacheStore().getStringConfig("key.app.build.type")
            // Automation builds, matched ignoring case, skip the sign-in-again prompt and fall
            // through to the login check.
            if (needsSignIn && !buildType.equals("automation", true)) {
                this.activity.getWifiTextState().value = false
                this.activity.getSessionExpiredState().value = true
                this.activity.getSubtitleText().value = this.activity.getString(ResourceIds.sign_in_again_message)
                this.activity.getTitleText().value = this.activity.getString(ResourceIds.sign_in_again_title)
                this.activity.setCallback(SignInAgainAction(this.activity))
            } else if (!this.activity.isLoggedIn()) {
                this.activity.getWifiTextState().value = false
                this.activity.getContentVisibleState().value = false
                // The redirect runs in its own coroutine in lifecycleScope and is not awaited, so
                // handleState goes straight on to the runtimeState put and load tracking below.
                this.activity.lifecycleScope.launch {
                    HomeLoginRedirectCoroutine(activity).invokeSuspend()
                }
            } else {
                // On the first load, when data is not loaded yet, only the account-level loads
                // run, keyed by subscriber, account and customer ids; the per-network lists come
                // from the other branch.
                if (!this.activity.getDataLoadedState().value) {
                    this.activity.getPreferencesService()
                        .loadRouterModels(this.activity.getSubscriberId(), this.activity.getAccountId(), this.activity.getCustomerId())
                    this.activity.getPreferencesService()
                        .loadNetworkSummary(this.activity.getSubscriberId(), this.activity.getAccountId(), this.activity.getCustomerId())
                    val orgId = (this.activity.application as IBradavoApplication).keyValueStore().getString("orgID")
                    // An empty stored orgID means no organisation is known yet, so one is
                    // requested; otherwise its details are loaded.
                    if (orgId.isEmpty()) {
                        this.activity.getPreferencesService().requestOrgId()
                    } else {
                        this.activity.getPreferencesService().loadOrgDetails()
                    }
                    this.activity.getPreferencesService().loadSubscription()
                    // first() suspends until the settings flow emits once and takes that value;
                    // the push token is registered only when it is non-null and non-empty.
                    val settings = this.activity.getPreferencesService().getSettingsRepository().getSettings().first()
                    if (!settings.getPushToken().isNullOrEmpty()) {
                        this.activity.getPreferencesService().registerPushToken()
                    }
                    this.activity.getPreferencesService().loadNotifications()
                } else {
                    // When the previous dashboard was recent, nothing is reloaded and only the
                    // wifi-text flag is cleared.
                    if (this.activity.getRecentDashboardState().value) {
                        this.activity.getWifiTextState().value = false
                    } else {
                        this.activity.showProgress(this.activity.getString(ResourceIds.loading_message), null)
                        val orgId = (this.activity.application as IBradavoApplication).keyValueStore().getString("orgID")
                        if (orgId.isEmpty()) {
                            this.activity.getPreferencesService().requestOrgId()
                        } else {
                            this.activity.getPreferencesService().loadOrgDetails()
                        }
                        this.activity.getPreferencesService().loadAlerts()
                        this.activity.getPreferencesService().loadNetworks()
                        this.activity.getPreferencesService().loadDevices()
                        this.activity.getPreferencesService().loadProfiles()
                        this.activity.getPreferencesService().loadSchedules()
                        this.activity.getPreferencesService().loadSubscription()
                        val settings = this.activity.getPreferencesService().getSettingsRepository().getSettings().first()
                        if (!settings.getPushToken().isNullOrEmpty()) {
                            this.activity.getPreferencesService().registerPushToken()
                        }
                        this.activity.getPreferencesService().loadNotifications()
                        // Only the redesign also builds the equipment or people list and loads
                        // security and parental-control data, each gated on its dashboard flag
                        // being true; a null dashboard loads none of them.
                        if (this.activity.isRedesignEnabled()) {
                            if (this.activity.getUserState().value.hasDeviceAccess()) {
                                this.activity.getPreferencesService().buildEquipmentList()
                            } else {
                                this.activity.getPreferencesService().loadPeopleList()
                            }
                            if (state.getData()?.isSecurityEnabled() == true) {
                                this.activity.getPreferencesService().loadSecuritySettings()
                                this.activity.getPreferencesService().loadThreats()
                                this.activity.getPreferencesService().loadSecurityStatus()
                            }
                            if (state.getData()?.isParentalControlEnabled() == true) {
                                this.activity.getPreferencesService().loadParentalControls()
                            }
                        }
                        // A missing dashboard or version becomes 0, and 0 always saves: version 0
                        // saves without comparing, while version 5 saves only if isNewerVersion(5)
                        // is true. The let skips saving when data is null.
                        val version = state.getData()?.getVersion() ?: 0L
                        if (version == 0L || this.activity.isNewerVersion(version)) {
                            state.getData()?.let { this.activity.getPreferencesService().saveDashboard(it) }
                        }
                    }
                    val timeHelper = TimeHelper()
                    // Runs after both the recent and reload paths; a missing updatedAt is checked
                    // as 0, and the result decides whether the next success with data already
                    // loaded skips reloading.
                    this.activity.getRecentDashboardState().value = timeHelper.isRecent(state.getData()?.getUpdatedAt() ?: 0L)
                }

                // Login time is recorded once per TTL period when the TMO flag is on.
                if ((this.activity.application as IBradavoApplication).cacheStore().getBoolConfig("IS_TMO")) {
                    // TTL_STATUS is written true right after the timestamp, so later successes
                    // leave TIME_OF_LOGIN_MS unchanged while it stays true.
                    val ttlStatus = (this.activity.application as IBradavoApplication).keyValueStore().getBoolean("TTL_STATUS")
                    if (!ttlStatus && this.activity.isLoggedIn()) {
                        (this.activity.application as IBradavoApplication).keyValueStore()
                            .putLong("TIME_OF_LOGIN_MS", System.currentTimeMillis())
                        (this.activity.application as IBradavoApplication).keyValueStore().putBoolean("TTL_STATUS", true)
                    }
                }
                val pinPopup = (this.activity.application as IBradavoApplication).keyValueStore().getBoolean("PIN_POPUP")
                // The pin popup state is raised on each success that reaches this branch until
                // PIN_POPUP is stored as true.
                if (!pinPopup) {
                    this.activity.getPinPopupState().value = true
                }
            }

            // This runs after every success branch, including sign-in-again and redirect, so the
            // dashboard is stored when present and its load is always tracked.
            state.getData()?.let { this.activity.runtimeState.put("DASHBOARD", it) }
            this.activity.trackDashboardLoad(state.getApiName(), this.activity.getLoadStartTime())
            // Returning here keeps the error, loading and fallback handling below from touching
            // the state just set.
            return
        }
        if (state is Result.Error) {
            this.activity.getWifiTextState().value = false
            // Every error first clears the wifi-text flag and shows the translated server message.
            this.activity.getSubtitleText().value = this.activity.translateServerError(state.getErrorType(), state.getErrorDesc())
            // Only a description containing this exact text, matched case-sensitively, switches to
            // re-authentication; any other error stops after the message.
            if (state.getErrorDesc().contains("user not found from DB")) {
                val application = this.activity.application as IBradavoApplication
                application.cacheStore().getBoolConfig("sso_login")
                this.activity.setCallback(RefreshHomeAction(this.activity))
                // With the redesign on, the sign-in-again title and subtitle replace the
                // translated error and the session-expired state is raised; otherwise the sign-in
                // state is raised and the translated subtitle stays.
                if (this.activity.isRedesignEnabled()) {
                    this.activity.getSessionExpiredState().value = true
                    this.activity.getSubtitleText().value = this.activity.getString(ResourceIds.sign_in_again_message)
                    this.activity.getTitleText().value = this.activity.getString(ResourceIds.sign_in_again_title)
                } else {
                    this.activity.getSignInState().value = true
                }
            }
            return
        }
        if (state is Result.Loading) {
            // Loading only raises the wifi-text flag and returns, leaving the sign-in and subtitle
            // state as they were.
            this.activity.getWifiTextState().value = true
            return
        }
        // Reached only for Result variants other than Success, Error and Loading.
        this.activity.getSignInState().value = false
    }
}
