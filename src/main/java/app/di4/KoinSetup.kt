/*
 * Creates one Koin application with the app module when the object is first accessed, kept as a
 * standalone context rather than started globally. It exposes that application and its container
 * so callers share the same singletons.
 */
package app.di4

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

object KoinSetup {

    private val koinApplication: KoinApplication = koinApplication {
        defineKoin()
    }
    private val koin: Koin = koinApplication.koin

    private fun KoinApplication.defineKoin() {
        modules(getAppModule())
    }

    fun getKoin(): Koin {
        return koin
    }

    fun getKoinApplication(): KoinApplication {
        return koinApplication
    }
}
