package com.bradavo.baseui.helpers

import android.app.Application
import app.di4.AppInitializer
import app.endpoint.ServerConfig
import com.bradavo.calixapp.IBradavoApplication

/**
 * Keeps the session's login time and the server configuration it runs against.
 */
object SessionHelper {
    // A session starts anew: Splash then reads it as older than an hour, and the token is gone.
    suspend fun initialize(application: Application) {
        (application as IBradavoApplication).keyValueStore.putLong("TIME_OF_LOGIN_MS", 0L)
        AppInitializer.getDeviceRepository().setToken("")
    }

    // A saved session with a valid token counts from now again.
    suspend fun restoreSession(application: Application) {
        (application as IBradavoApplication).keyValueStore.putLong("TIME_OF_LOGIN_MS", System.currentTimeMillis())
    }

    // The server values for the stored location and environment, as the application sets them at start.
    fun loadSessionConfig(application: Application) {
        val configurations = (application as IBradavoApplication).configurations
        configurations.addStringConfig("base_url", ServerConfig.getBaseUrl(application).replace("map/v1/mobile/", ""))
        configurations.addStringConfig("apigee_base_url", ServerConfig.getConfig(application).baseURL.replace("v1/", ""))
        configurations.addStringConfig("apigee_client_id", ServerConfig.getConfig(application).clientId)
        configurations.addStringConfig("apigee_client_secret", ServerConfig.getConfig(application).clientSecret)
    }
}
