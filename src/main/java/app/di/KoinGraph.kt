package app.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

/**
 * Holds the app's Koin application and its [Koin] instance.
 */
public object KoinGraph {
    /**
     * Built when the object is first used. Of the app's Koin containers only this one is started
     * as the global Koin context (startKoin), so getKoin() in activities reaches it.
     */
    private val koinApplication = startKoin { configureKoin(this) }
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
