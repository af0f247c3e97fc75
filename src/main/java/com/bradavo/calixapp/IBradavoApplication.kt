package com.bradavo.calixapp

import app.core.Logger2
import app.prefs.KeyValueStore
import com.bradavo.config.Configurations
import core.IConfigurableApplication

/**
 * The application's stores and logger, reached by casting the application.
 */
interface IBradavoApplication : IConfigurableApplication {
    val persistentData: KeyValueStore
    val runtimeState: CacheStore
    val configurations: Configurations
    val logger: Logger2

    val keyValueStore: KeyValueStore get() = persistentData
    val settings: Configurations get() = configurations
    val cacheStore: CacheStore get() = runtimeState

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

    val preferences: CacheStore get() = runtimeState
    val preferenceStore: KeyValueStore get() = persistentData
    fun getCache(): CacheStore = runtimeState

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
}
