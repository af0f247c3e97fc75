/*
 * Builds the Koin module that supplies one places API client, made from the Application, and one
 * dashboard store.
 */
package app.di

import android.app.Application
import app.map.api.PlacesApiClient as ApiClient
import org.koin.core.scope.Scope
import org.koin.dsl.module

public object AppModule {
    private val module = module {
        single<ApiClient> { provideAppContext() }
        single { dashboard.DashboardStore() }
    }

    /**
     * Koin singles are created lazily, so the Application must be registered through
     * KoinBootstrap.start before this client is first requested.
     */
    private fun Scope.provideAppContext(): ApiClient {
        return ApiClient(get<Application>())
    }

    fun getModule() = module
}
