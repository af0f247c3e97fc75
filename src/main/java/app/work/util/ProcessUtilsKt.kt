package app.work.util

import app.core.Logger
import android.content.Context
import androidx.work.Configuration

private val TAG: String = Logger.tagWithPrefix("ProcessUtils")

/** Name of the current process; [context] is not used. */
private fun processNameOf(context: Context): String = ProcessNameProvider.currentProcessName()

/**
 * Decides whether the current process is the default process for WorkManager.
 *
 * @param context The [Context] of the process to test.
 * @param configuration The [Configuration] used to configure WorkManager.
 *
 * @return `true`, if the current process is the default process.
 */
fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
    val processName = processNameOf(context)

    val defaultProcessName = configuration.defaultProcessName

    // A null or empty configured name falls back to the application's process name from the
    // manifest.
    val preferredProcess = if (defaultProcessName.isNullOrEmpty()) {
        context.applicationInfo.processName
    } else {
        defaultProcessName
    }

    // Exact string match, so a secondary process such as "pkg:worker" never counts as default.
    return processName == preferredProcess
}
