/*
 * Prepares environment configuration for the settings screen as a suspend extension on
 * SettingsActivity. It ensures MODE holds a value, then writes the environment's base URLs and
 * client credentials into the config store. Last, it hands the two base URLs to FeatureBootstrap.
 * The order matters because FeatureBootstrap reads its URLs back from the config store.
 */
package com.bradavo.settingsui.activities

import com.bradavo.baseui.helpers.DeviceInfoHelper
import com.bradavo.calixapp.IBradavoApplication
import app.di3.FeatureBootstrap

internal suspend fun SettingsActivity.configLoadCoroutine() {
    val iBradavoApplication = application as IBradavoApplication
    val env = iBradavoApplication.dataStore().read("MODE")
    // No stored mode yet: fall back to the configured default environment
    if (env == "") {
        // Maps the configured default to a mode name, for example "stage" becomes "Stage". Any
        // other value falls through to "Prod".
        val defaultEnv = when (iBradavoApplication.configStore().getStringConfig("key.app.default.env")) {
            "dev" -> "Development"
            "stage" -> "Stage"
            "devfunc" -> "Devfunc"
            else -> "Prod"
        }
        iBradavoApplication.dataStore().save("MODE", defaultEnv)
    }
    with(iBradavoApplication.dataStore()) {
        save("https://MODE/map/v1/mobile/", selectedUrlStr)
        save("https://dev.rgw.bradavo.ai/map/v1/mobile/", selectedUrlStr)
        save("MODE", isMode)
    }

    with(iBradavoApplication.configStore()) {

        val baseUrl = DeviceInfoHelper.getEnvironmentUrl(application).mapBaseUrl
        // replace drops every occurrence, so a map base URL ending in map/v1/mobile/ keeps only
        // its root.
        addStringConfig("base_url", baseUrl.replace("map/v1/mobile/", ""))

        val apigeeBaseURL = DeviceInfoHelper.getEnvironmentUrl(application).baseURL
        addStringConfig("apigee_base_url", apigeeBaseURL.replace("v1/", ""))

        val clientID = DeviceInfoHelper.getEnvironmentUrl(application).clientId
        addStringConfig("apigee_client_id", clientID)

        val clientSecret = DeviceInfoHelper.getEnvironmentUrl(application).clientSecret
        addStringConfig("apigee_client_secret", clientSecret)
    }

    with(FeatureBootstrap) {

        featureRepository.setBaseUrl(
            iBradavoApplication.configStore().getStringConfig("base_url"))

        featureService.setBaseUrl(
            iBradavoApplication.configStore().getStringConfig("apigee_base_url"))

    }
    // Cleared last, so observers see loading end only after every store and FeatureBootstrap URL
    // is set.
    configLoading.value = false
}
