/*
 * Brings the settings screen's environment choice into the key-value store and config store, then
 * points the feature repository and feature service at the resulting URLs. It reads the stored
 * mode and selected URL from the activity. It then derives four config entries from the device
 * environment config. Those writes must finish before the two setBaseUrl calls read base_url and
 * apigee_base_url back.
 */
package com.bradavo.settingsui.activities

import com.bradavo.baseui.helpers.DeviceInfoHelper
import app.core.IBaseApplication
import app.di3.FeatureBootstrap

internal class EnvironmentConfigLoader(
  private val activity: SettingsActivity
) {
  // Stores the configured default environment when no mode is set yet
	suspend fun load() {
		val app = activity.application as IBaseApplication
		val key = app.getKeyValueStore()
		// Only an empty stored mode triggers defaulting, and any unrecognised default env falls
		// through to Prod.
		if (key.get("MODE") == "") {
      when (app.getConfigStore().getStringConfig("key.app.default.env")) {
        "devfunc" -> key.put("MODE", "Devfunc")
        "stage" -> key.put("MODE", "Stage")
        "dev" -> key.put("MODE", "Development")
        else -> key.put("MODE", "Prod")
      }
		}
    val selectedUrl = SettingsActivity.getSelectedUrlStr(activity)
		key.put("https://MODE/map/v1/mobile/", selectedUrl)
		key.put("https://dev.rgw.bradavo.ai/map/v1/mobile/", selectedUrl)
		key.put("MODE", SettingsActivity.getIsMode(activity))
		// This drops the path suffix, so X/map/v1/mobile/ becomes X/.
		app.getConfigStore().addStringConfig(
			"base_url",
			DeviceInfoHelper.getEnvironmentConfig(activity.application).getBaseURL().replace("map/v1/mobile/", "")
		)
    // Here only v1/ is removed, so X/map/v1/mobile/ becomes X/map/mobile/.
    app.getConfigStore().addStringConfig(
      "apigee_base_url",
      DeviceInfoHelper.getEnvironmentConfig(activity.application).getBaseURL().replace("v1/", "")
    )
    app.getConfigStore().addStringConfig(
      "apigee_client_id",
      DeviceInfoHelper.getEnvironmentConfig(activity.application).getClientId()
    )
    app.getConfigStore().addStringConfig(
      "apigee_client_secret",
      DeviceInfoHelper.getEnvironmentConfig(activity.application).getClientSecret()
    )
    FeatureBootstrap.getFeatureRepository().setBaseUrl(app.getConfigStore().getStringConfig("base_url"))
    FeatureBootstrap.getFeatureService().setBaseUrl(app.getConfigStore().getStringConfig("apigee_base_url"))
    // This is cleared last, after every URL and credential has been written.
    SettingsActivity.getFirewallState(activity).value = false
	}
}
