package app.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Holds the app's Koin application and its [Koin] instance.
 */
public object KoinGraph {
    /**
     * Built when the object is first used. koinApplication, unlike startKoin, never registers with
     * the global Koin context, so only this object holds it.
     */
    private val koinApplication = koinApplication { configureKoin(this) }
    private val koin = koinApplication.koin

    /**
     * Registers the app's modules with the Koin application.
     */
    private fun configureKoin(koinApplication: KoinApplication) {
        koinApplication.modules(
            AppModule.getModule(),
        )
    }

    /**
     * Returns the Koin instance of this application.
     */
    fun getKoin(): Koin {
        return koin
    }

    fun getKoinApplication(): KoinApplication {
        return koinApplication
    }
}
