/*
 * Mirrors AppBootstrap for the feature container in FeatureKoinHolder. init registers the
 * Application as a single there and sets a flag. After that, the NetworkClient and ApigeeClient
 * singles from FeatureModule resolve from the root scope. Every accessor funnels into the
 * featureService or featureRepository getter, so each throws IllegalStateException before init and
 * otherwise returns the container's single instance.
 */
package app.di3

import android.app.Application
import app.network.ApigeeClient
import app.network.NetworkClient
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

object FeatureBootstrap
{
    private var initialized = false

    val featureService: ApigeeClient
        // JvmName gives the getter the JVM name featureService instead of getFeatureService, which
        // would clash with the explicit function of that name below; the other annotated getters
        // avoid the same clash.
        @JvmName("featureService") get() = if (!initialized) {
            throw IllegalStateException("Not Initialized")
        } else {
            val scope = FeatureKoinHolder.koin.scopeRegistry.rootScope
            scope.get<ApigeeClient>()
        }

    val featureRepository: NetworkClient
        @JvmName("featureRepository") get() = if (!initialized) {
            throw IllegalStateException("Not Initialized")
        } else {
            val scope = FeatureKoinHolder.koin.scopeRegistry.rootScope
            scope.get<NetworkClient>()
        }

    // The same clients under the names the callers use.
    fun getFeatureRepository(): NetworkClient = featureRepository

    fun getFeatureService(): ApigeeClient = featureService

    fun provideFeatureRepository(): NetworkClient = featureRepository

    fun provideFeatureService(): ApigeeClient = featureService

    val networkClient: NetworkClient
        @JvmName("networkClient") get() = featureRepository

    val apigeeClient: ApigeeClient
        @JvmName("apigeeClient") get() = featureService

    fun init(application: Application) {
        val newModule =
            module {
                defineModule(
                    application,
                    this
                )
            }
        FeatureKoinHolder.koinApplication.koin.loadModules(listOf(newModule))
        // The flag is set only after loadModules returns, so a failure while loading leaves every
        // accessor throwing.
        initialized = true
    }

    private fun defineModule(
        application: Application,
        koinModule: Module
    ) {
        koinModule.single {
                params -> provideApplication(
                    application,
                    this,
                    params
                )
            }
    }

    private fun provideApplication(
        application: Application,
        scope: Scope,
        params: ParametersHolder
    ): Application = application
}
