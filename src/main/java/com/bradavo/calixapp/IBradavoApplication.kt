/*
 * Gathers the application's shared state behind one interface. An implementer supplies only
 * persistentData, runtimeState, configurations and logger. Every other member is a default that
 * returns one of those four or derives a value from them. Because all the names lead to the same
 * four objects, a write through one runtimeState name is seen through all the others, and the same
 * holds for persistentData. The KeyValueStore and the CacheStore are separate objects, so the name
 * a caller picks decides which store a value goes to. getDeviceFilter reads DEVICE_FILTER through
 * CacheStore.get, which returns a Boolean when no object was put; so an unset key, or any value
 * that is not a Map, gives an empty map, and the unchecked cast does not check the entries' types.
 */
package com.bradavo.calixapp

import app.core.Logger2
import app.prefs.KeyValueStore
import com.bradavo.config.Configurations
import core.IConfigurableApplication

/**
 * The application's stores and logger, reached by casting the application.
 */
interface IBradavoApplication : IConfigurableApplication {
    /**
     * Every alias below is a computed getter or a function, so it reads these four members again
     * on each call and follows whatever the implementer returns.
     */
    val persistentData: KeyValueStore
    val runtimeState: CacheStore
    val configurations: Configurations
    val logger: Logger2

    val keyValueStore: KeyValueStore get() = persistentData
    val settings: Configurations get() = configurations
    val cacheStore: CacheStore get() = runtimeState

    // Callers use both x and getX() for several members; the getX() functions carry another JVM
    // name so that they can stand beside the property getters.
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getDataStoreFn")
    fun getDataStore(): KeyValueStore = persistentData
    fun keyValueStore(): KeyValueStore = persistentData

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getKeyValueStoreFn")
    fun getKeyValueStore(): KeyValueStore = persistentData

    fun logger(): Logger2 = logger

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getConfigStoreFn")
    fun getConfigStore(): Configurations = configurations

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getLoggerFn")
    fun getLogger(): Logger2 = logger

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getCacheStoreFn")
    fun getCacheStore(): CacheStore = runtimeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getRuntimeStateFn")
    fun getRuntimeState(): CacheStore = runtimeState

    override fun configuration(): Configurations = configurations

    /**
     * Names that mention preferences do not all lead to the same store: preferences,
     * appPreferences and getPreferences() give runtimeState, while preferenceStore and
     * getPreferenceStore() give persistentData.
     */
    val preferences: CacheStore get() = runtimeState
    val preferenceStore: KeyValueStore get() = persistentData

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getCacheFn")
    fun getCache(): CacheStore = runtimeState
    fun preferences(): CacheStore = runtimeState
    fun getStateStore(): CacheStore = runtimeState
    fun getCacheProvider(): CacheStore = runtimeState
    fun getLogProvider(): Logger2 = logger

    // The device filter the device lists use, kept in the runtime state.
    @Suppress("UNCHECKED_CAST")
    fun getDeviceFilter(): Map<String, Boolean> = runtimeState.get("DEVICE_FILTER") as? Map<String, Boolean> ?: emptyMap()

    /**
     * analytics returns the same Logger2 object as logger.
     */
    val analytics: Logger2 get() = logger
    val cache: CacheStore get() = runtimeState
    val dataStore: KeyValueStore get() = persistentData
    val appPreferences: CacheStore get() = runtimeState
    val syncStore: CacheStore get() = runtimeState
    val storage: CacheStore get() = runtimeState
    val sessionStore: CacheStore get() = runtimeState
    fun dataStore(): KeyValueStore = persistentData
    fun appPreferences(): CacheStore = runtimeState
    fun getInternalCache(): CacheStore = runtimeState
    fun getSettingsStore(): CacheStore = runtimeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getSettingsFn")
    fun getSettings(): CacheStore = runtimeState
    fun prefs(): CacheStore = runtimeState
    fun getSharedStorage(): CacheStore = runtimeState
    fun appSettings(): CacheStore = runtimeState
    fun getFeatureFlags(): CacheStore = runtimeState
    fun featureFlags(): CacheStore = runtimeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getAppPreferencesFn")
    fun getAppPreferences(): CacheStore = runtimeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getPreferencesFn")
    fun getPreferences(): CacheStore = runtimeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getPreferenceStoreFn")
    fun getPreferenceStore(): KeyValueStore = persistentData

    // The same stores and logger under the other names the files use.
    val config: Configurations get() = configurations
    val appConfig: Configurations get() = configurations
    val configStore: Configurations get() = configurations
    /**
     * remoteConfig and runtimeConfig return the same configurations object as config, so the
     * server values that SessionHelper.loadSessionConfig adds can be read under every one of these
     * names.
     */
    val remoteConfig: Configurations get() = configurations
    val runtimeConfig: Configurations get() = configurations
    val AppLogger: Logger2 get() = logger
    fun config(): Configurations = configurations
    fun configStore(): Configurations = configurations
    fun remoteConfig(): Configurations = configurations
    fun getConfigManager(): Configurations = configurations
    fun provideLogger(): Logger2 = logger
    fun provideCacheStore(): CacheStore = runtimeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getConfigFn")
    fun getConfig(): Configurations = configurations

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getAppConfigFn")
    fun getAppConfig(): Configurations = configurations

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getRemoteConfigFn")
    fun getRemoteConfig(): Configurations = configurations

    // The persistent flags and the runtime values of the landing screen.
    fun getFeatureStore(): KeyValueStore = persistentData
    fun getAppStore(): CacheStore = runtimeState

    /**
     * This works only when the implementer is also a Context, as an Application is; on any other
     * implementer the cast throws ClassCastException. Each read builds a new AppNavigation, so
     * nothing is kept between calls.
     */
    val navigation: AppNavigation get() = AppNavigation(this as android.content.Context)
}
