/*
 * Declares the Koin module that holds one singleton NotificationRepository, whose constructor
 * argument comes from the same container.
 */
@file:JvmName("AppModule")

package app.di5

import app.notifications.NotificationRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * File: AppModule
 * Description: Koin module defining application dependencies
 */
private fun defineModule(module: Module) {
    // The singleton is created on its first request, and get() resolves its dependency at that
    // point.
    module.single { params -> NotificationRepository(get()) }
}

val module: Module = module { defineModule(this) }
