/*
 * Builds a standalone Koin container when the object is first touched, loads CoreModule's
 * definitions into it, and exposes it for lookups.
 */
package app.di2

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object KoinApp {
    // Initialize Koin Application immediately
    val koinApplication: KoinApplication = koinApplication {
        configure(this)
    }

    val koin: Koin = koinApplication.koin

    private fun configure(koinApplication: KoinApplication) {
        koinApplication.modules(CoreModule.appModule)
    }
}
