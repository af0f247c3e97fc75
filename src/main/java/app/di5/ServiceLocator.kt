/*
 * Gives app code the NotificationRepository from KoinHolder's container once initialize has added
 * a binding for the Application, and getService refuses to resolve until that call has finished.
 */
package app.di5

import android.app.Application
import app.notifications.NotificationRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Object: ServiceLocator
 * Description: Service locator for dependency injection using Koin
 */
object ServiceLocator {
    /**
     * Only initialize sets this flag, and only after its module has loaded.
     */
    private var initialized = false

    /**
     * Function: defineApplicationModule
     * Description: Defines application dependencies in module
     * Parameters:
     * - application: Application instance
     * - module: Koin module to configure
     */
    private fun defineApplicationModule(application: Application, module: Module) {
        // Binds the given Application as a singleton, so get() calls elsewhere in the container
        // can resolve an Application.
        module.single { application }
    }

    /**
     * Function: getService
     * Description: Retrieves NotificationRepository from Koin or throws if not initialized
     * Returns: NotificationRepository instance
     */
    fun getService(): NotificationRepository {
        // Before initialize has run, this throws IllegalStateException.
        check(initialized) { "Not Initialized" }
        // Resolution goes through KoinHolder's container, not a global Koin context.
        return KoinHolder.koin.get<NotificationRepository>()
    }

    /**
     * Function: initialize
     * Description: Initializes Koin with Application module
     * Parameters:
     * - application: Application instance to provide
     */
    fun initialize(application: Application) {
        val applicationModule = module {
            defineApplicationModule(application, this)
        }
        // The module is added to the container KoinHolder already built, alongside AppModule's
        // definitions.
        KoinHolder.koinApplication.koin.loadModules(listOf(applicationModule))
        // The flag is set only after loading returns, so if loading throws, getService keeps
        // refusing.
        initialized = true
    }

    fun init(application: Application) = initialize(application)

    fun getNotificationRepository(): NotificationRepository = getService()

    fun getNotificationService(): NotificationRepository = getService()

    fun provideAlertsRepository(): NotificationRepository = getService()

    val notificationRepository: NotificationRepository
        @JvmName("notificationRepository") get() = getService()
}
