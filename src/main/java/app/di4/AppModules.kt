/*
 * Declares one shared instance each of EncryptionManager, PrefsStore and AuthApi.
 */
package app.di4

import app.api.endpoint.AuthApi
import app.api.endpoint.PrefsStore
import app.prefs.EncryptionManager
import org.koin.core.module.Module
import org.koin.dsl.module

private val appModule: Module = module {
    single { EncryptionManager(application = get()) }
    // PrefsStore receives the same EncryptionManager instance as its cryptoManager.
    single { PrefsStore(application = get(), cryptoManager = get()) }
    single { AuthApi(application = get()) }
}

fun getAppModule(): Module {
    return appModule
}
