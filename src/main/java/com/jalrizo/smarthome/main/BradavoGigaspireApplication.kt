/*
 * Sets up the process when it starts: it starts a service, sets up analytics, fills Configurations
 * with build and server values, migrates the encrypted preferences, starts the dependency
 * containers, registers a list of environments read through a native library, and then listens for
 * networks. The class also observes the process lifecycle, so each return to the foreground
 * schedules a check for pending events five seconds later. The activeNetworks set is shared with
 * NetworkTracker, which adds and removes networks and then calls updateNetworkState to write a
 * boolean into runtimeState. Because of that, runtimeState must be assigned before
 * registerNetworkCallback runs.
 */
package com.jalrizo.smarthome.main

import com.bradavo.calixapp.IBradavoApplication
import app.endpoint.ServerConfig
import app.di5.ServiceLocator
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.config.EnvironmentConfigVariablesModel as EnvironmentConfigVariables
import app.di.KoinBootstrap
import app.di2.KoinManager
import app.di3.AppBootstrap
import app.di3.FeatureBootstrap
import app.di4.AppInitializer
import app.prefs.LocaleHelper
import appkeys.DataStoreProvider
import appkeys.PendoKeyProvider
import app.events.EventApi
import app.events.EventHandler
import app.koin.KoinInitializer
import app.prefs.EncryptedPrefs
import app.prefs.PreferenceStore
import com.bradavo.config.Configurations
import com.jalrizo.smarthome.R
import com.jalrizo.smarthome.utils.MyService
import datastorefiles.DataStoreFile
import logging.FileLogger
import baseapp.AppInstaller
import baseapp.BaseApplication
import sdk.pendo.io.Pendo
import setup.ModuleSetup
import startup.CoreStartup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.time.Duration.Companion.seconds

class BradavoGigaspireApplication : BaseApplication(), IBradavoApplication,
    DefaultLifecycleObserver {

    // Environment values come from the bundled native library.
    object NativeSecrets {
        /**
         * Runs on first access to NativeSecrets, which is the first getEnvValue call in
         * setupConfigurations; if the library cannot load, the error is thrown there.
         */
        init {
            System.loadLibrary("ciq-android")
        }

        external fun getEnvValue(environment: String, key: String): String
    }
    /**
     * These lateinit properties are assigned in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var persistentData: EncryptedPrefs
    override lateinit var runtimeState: PreferenceStore
    override lateinit var configurations: Configurations
    override lateinit var logger: FileLogger
    /**
     * Holds the networks that currently have internet capability; NetworkTracker changes it while
     * holding the lock on this set.
     */
    internal val activeNetworks = mutableSetOf<Network>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        val serviceLocator: ServiceLocator = ServiceLocator
        // A new EventHandler is built on every foreground transition, not once per process.
        val eventHandler = EventHandler(applicationContext as IBradavoApplication, serviceLocator.getNotificationRepository())
// Each call opens its own scope that nothing cancels, so two foreground transitions within five
// seconds run two pending checks.
CoroutineScope(Dispatchers.Default).launch {
            val delayTime = 5.seconds
            delay(delayTime)
            (applicationContext as IBradavoApplication).logger.debug("Pending EventApi Check", "Pending Event API Check called from On app launch or Foreground")
            EventApi.checkPending(eventHandler)
        }


    }

    // Stores whether any network with internet capability is currently available.
    internal fun updateNetworkState() {
        // If two networks are tracked and one is lost, the set still holds one and the flag stays
        // true; only losing the last network writes false.
        if (activeNetworks.isNotEmpty()) {
            runtimeState.putBoolean("NETWORK_CURRENT_STATE", true)
        } else {
            runtimeState.putBoolean("NETWORK_CURRENT_STATE", false)
        }
    }

    override fun attachBaseContext(context: Context) {
        // The wrapped context applies the saved language, so resources resolve in that language
        // from the start.
        super.attachBaseContext(LocaleHelper.wrapWithSavedLanguage(context))
        // Must follow super.attachBaseContext: this application's context calls go through the
        // base context, which is unset until then.
        AppInstaller.install(this)
    }




    override fun onCreate() {
        super<BaseApplication>.onCreate()
        // Registering here makes onStart fire each time the process moves to the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // A failed service start is only printed, so the rest of onCreate still runs.
        try {
            startService(Intent(baseContext, MyService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val options = Pendo.PendoOptions.Builder()
            .setJetpackComposeBeta(true)
            .build()
 
        Pendo.setup(this, PendoKeyProvider.getApiKey(), options, null)

        // Created early because every addBoolConfig and addStringConfig call below, and
        // setupConfigurations, writes into it.
        configurations = Configurations(this)
        CoreStartup.run()

            ModuleSetup.run()

        val initializer = AppInitializer
        // Must run before getStorage is read on the next statement.
        initializer.init(this)

        persistentData = EncryptedPrefs(this, initializer.getStorage()).also {
            it.setDataStore(DataStoreProvider.get(this))
        }

        runtimeState = PreferenceStore(this)
        // The comparison ignores case, so a variant string of "Release" also counts as release.
        val isRelease = "release".equals(getString(R.string.BUILD_VARIANT), ignoreCase = true)
        configurations.addBoolConfig("key.app.variant.release", isRelease)
        configurations.addBoolConfig("REDESIGN", true)
        configurations.addStringConfig("key.app.build.type", "release")
        configurations.addStringConfig("key.app.default.env", getString(R.string.DEFAULT_ENVIRONMENT))
        configurations.addStringConfig("key.app.application.id", "com.jalrizo.smarthome")
        configurations.addStringConfig("key.app.version.name", "26.3.1")
        configurations.addStringConfig("key.app.timestamp", "09-09-2026")
        configurations.addBoolConfig("sso_login", false)
        // True only when the package name matches this literal exactly, with case-sensitive
        // comparison.
        configurations.addBoolConfig("IS_TMO", applicationContext.packageName.equals("com.tmobile.fiber",
            ignoreCase = false))

        // Blocks the calling thread until the migration finishes, so later steps see the migrated
        // data; clearOldStore removes the previous store.
        runBlocking {
            persistentData.migrate(
                applicationRootDir = DataStoreFile.create(this@BradavoGigaspireApplication, "SHARE_PREFERENCE"),
                clearOldStore = true
            )
        }
        setupConfigurations()
        logger = FileLogger(this)

        // Runs last, after runtimeState exists, because the callback writes the network flag into
        // it.
        registerNetworkCallback()

    }

    private fun setupConfigurations() {
        // Every occurrence of the path segment is removed, so a URL ending in X/map/v1/mobile/ is
        // stored as X/.
        configurations.addStringConfig("base_url",ServerConfig.getBaseUrl(this).replace("map/v1/mobile/", ""))
        // replace removes every "v1/" in the string, including any that appear before the end.
        configurations.addStringConfig("apigee_base_url",ServerConfig.getConfig(this).baseURL.replace("v1/", ""))
        configurations.addStringConfig("apigee_client_id",ServerConfig.getConfig(this).clientId)
        configurations.addStringConfig("apigee_client_secret",ServerConfig.getConfig(this).clientSecret)
        // The containers start in this fixed order, and AppBootstrap.init must precede the
        // getService call below.
        ServiceLocator.init(this)
         KoinBootstrap.start(this)
         FeatureBootstrap.init(this)
         KoinInitializer.initialize(this)
        AppBootstrap.init(this)
        KoinManager.init(this)
        // Passes five environments; for each, the native library supplies six values by
        // environment and key, and the seventh argument is an empty string.
        AppBootstrap.getService().setEnvironments(
            listOf(
                EnvironmentConfigVariables(NativeSecrets.getEnvValue("DEV", "environment"), NativeSecrets.getEnvValue("DEV", "baseURL"), NativeSecrets.getEnvValue("DEV", "clientId"), NativeSecrets.getEnvValue("DEV", "clientSecret"), NativeSecrets.getEnvValue("DEV", "callbackURL"), NativeSecrets.getEnvValue("DEV", "mapBasedUrl"), ""),
                EnvironmentConfigVariables(NativeSecrets.getEnvValue("DEV_FUNC", "environment"), NativeSecrets.getEnvValue("DEV_FUNC", "baseURL"), NativeSecrets.getEnvValue("DEV_FUNC", "clientId"), NativeSecrets.getEnvValue("DEV_FUNC", "clientSecret"), NativeSecrets.getEnvValue("DEV_FUNC", "callbackURL"), NativeSecrets.getEnvValue("DEV_FUNC", "mapBasedUrl"), ""),
                EnvironmentConfigVariables(NativeSecrets.getEnvValue("STAGE", "environment"), NativeSecrets.getEnvValue("STAGE", "baseURL"), NativeSecrets.getEnvValue("STAGE", "clientId"), NativeSecrets.getEnvValue("STAGE", "clientSecret"), NativeSecrets.getEnvValue("STAGE", "callbackURL"), NativeSecrets.getEnvValue("STAGE", "mapBasedUrl"), ""),
                EnvironmentConfigVariables(NativeSecrets.getEnvValue("PROD", "environment"), NativeSecrets.getEnvValue("PROD", "baseURL"), NativeSecrets.getEnvValue("PROD", "clientId"), NativeSecrets.getEnvValue("PROD", "clientSecret"), NativeSecrets.getEnvValue("PROD", "callbackURL"), NativeSecrets.getEnvValue("PROD", "mapBasedUrl"), ""),
                EnvironmentConfigVariables(NativeSecrets.getEnvValue("PROD_CA", "environment"), NativeSecrets.getEnvValue("PROD_CA", "baseURL"), NativeSecrets.getEnvValue("PROD_CA", "clientId"), NativeSecrets.getEnvValue("PROD_CA", "clientSecret"), NativeSecrets.getEnvValue("PROD_CA", "callbackURL"), NativeSecrets.getEnvValue("PROD_CA", "mapBasedUrl"), ""),
        ))
    }

    private fun registerNetworkCallback() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // The callback receives only networks that match the internet-capability request.
        cm.registerNetworkCallback(request, NetworkTracker(cm, this))
    }

}
