/*
 * Picks the backend configuration model from three stored values: a location code, a stored base
 * URL and the default environment name from config. A location other than USA wins outright.
 * Otherwise the environment name selects a named environment, unless the stored URL is non-empty,
 * in which case that URL is passed on as a base URL. An unrecognised or empty environment falls
 * back to prod in the same way.
 */
package com.bradavo.baseui.helpers

import android.app.Application
import app.config.EnvironmentConfigVariablesModel
import app.di3.AppBootstrap
import com.bradavo.calixapp.IBradavoApplication

object DeviceInfoHelper {
    suspend fun getEnvironmentUrl(application: Application): EnvironmentConfigVariablesModel {
        val azureLink = AppBootstrap.getService()

        var loc_cmd_iq= (application as IBradavoApplication).keyValueStore().getString("LOCATION_COMMAND_IQ")
        var url= (application as IBradavoApplication).keyValueStore().getString("https://dev.rgw.bradavo.ai/map/v1/mobile/")
        var env= (application as IBradavoApplication).config().getStringConfig("key.app.default.env")

        (application as IBradavoApplication).logger().log("Env", loc_cmd_iq + " " + url + " " + env)

        // An empty location skips this branch, as does "usa" in any letter case.
        if (loc_cmd_iq.isNotEmpty() &&  !loc_cmd_iq.equals("USA", true)) // CA
            return azureLink.byEnvironment("prod_ca")
        if (env.equals("Stage", true)) {
            if (url.isEmpty()){
                return azureLink.byEnvironment("stage")
            }
            return azureLink.byBaseUrl(url)
        }

        if (env.equals("Dev", true)) {
            if (url.isEmpty()){
                return azureLink.byEnvironment("dev")
            }
            return azureLink.byBaseUrl(url)
        }

        if (env.equals("Devfunc", true)) {
            if (url.isEmpty()) {
                return azureLink.byEnvironment("dev_func")
            }
            return azureLink.byBaseUrl(url)
        }

        if (url.isEmpty()){
            return azureLink.byEnvironment("prod")
        }

        return azureLink.byBaseUrl(url)
    }
}
