/*
 * Builds a standalone Koin application with AppModule's definitions when the object is first
 * accessed, and shares it as the container other parts of the package load into and resolve from.
 */
package app.di5

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Object: KoinHolder
 * Description: Holder for Koin dependency injection application and instance
 */
internal object KoinHolder {
    /**
     * Function: setupModules
     * Description: Configures Koin application with app modules
     */
    private fun setupModules(koinApplication: KoinApplication) {
        // This is the top-level module value declared in AppModule in the same package.
        koinApplication.modules(module)
    }

    /**
     * Property: koinApplication
     * Description: Koin application with modules
     */
    val koinApplication: KoinApplication = koinApplication {
        // koinApplication {} creates an application that is not registered as the global Koin
        // context, so its definitions can only be reached through this holder.
        setupModules(this)
    }

    /**
     * Property: koin
     * Description: Koin instance from application
     */
    val koin: Koin = koinApplication.koin
}
