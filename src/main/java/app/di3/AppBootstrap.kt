/*
 * Wires an Android Application into the standalone Koin container held by AppKoinHolder and hands
 * out the AppService defined there. init must run first: it loads a module binding the given
 * Application as a single, which AppModule's AppService factory needs, and sets the flag that
 * getService checks.
 */
package app.di3

import android.app.Application
import app.service.AppService
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Registers the application instance and exposes [AppService].
 */
object AppBootstrap {
    private var initialized = false

    /**
     * Throws IllegalStateException until init has run; afterwards each call resolves the same
     * single from the container's root scope.
     */
    fun getService(): AppService =
        if (! initialized) {
            throw IllegalStateException("Not Initialized")
        } else {
            AppKoinHolder.koin.scopeRegistry.rootScope
                .get<AppService>()
        }

    fun init(application: Application) {
        val applicationModule =
            module {
                defineApplicationModule(
                    application,
                    this
                )
            }
        AppKoinHolder.koinApplication.koin.loadModules(listOf(applicationModule))
        initialized = true
    }

    private fun defineApplicationModule(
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

    private  fun provideApplication(
        application: Application,
        scope : Scope,
        params: ParametersHolder
    ): Application =
        application

}
