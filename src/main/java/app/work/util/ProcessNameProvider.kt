package app.work.util

import android.app.Application

/**
 * Returns the name of the current process.
 */
internal object ProcessNameProvider {

    /**
     * Application.getProcessName() exists only from API level 28, so older devices cannot call it.
     */
    fun currentProcessName(): String = Application.getProcessName()
}
