/*
 * Declares a Koin module holding one shared NetworkRepository, built from the Application found in
 * the container.
 */
package app.di2

import android.app.Application
import app.qos.NetworkRepository
import org.koin.dsl.module

object CoreModule {
    val appModule = module {
        single { provideService(get()) }
    }

    private fun provideService(app: Application): NetworkRepository {
        return NetworkRepository(app)
    }

}
