/*
 * Writes task events to the task runner's logger at fine level, and formats nanosecond durations
 * as short strings whose units line up.
 */
package tasks

/**
 * Writes a log line describing [action] for [task] on [queue].
 */
fun logTask(task: Task, queue: TaskQueue, action: String) {
    writeLog(task, queue, action)
}

/**
 * Formats the supplied duration in SI units, adaptive to micro-, milli-, to just seconds scales depending on how long it is.
 *
 * Formats in such a way that the general units are still aligned on most occasions.
 */
fun formatDuration(nanotime: Long): String {
    // Compute which scale this is at
    val threshold500s = 500000000 // 500ms
    val threshold500ms = 500000 // 500us
    val threshold500us = 500 // 500ns
    // Each branch adds half a unit before dividing, or subtracts it for negatives because division
    // truncates toward zero, so the result rounds to the nearest unit. For example, 1,499,999 ns
    // gives (1,499,999 + 500,000) / 1,000,000 = 1 ms. Switching at 999,500 instead of 1,000,000
    // keeps rounding from producing 1000 µs.
    val str =
        if (nanotime <= -999_500_000L) {
            val s = (nanotime - threshold500s) / 1000000000
            "$s s "
        } else if (nanotime <= -999_500L) {
            val ms = (nanotime - threshold500ms) / 1000000
            "$ms ms"
        } else if (nanotime <= 0) {
            val us = (nanotime - threshold500us) / 1000
            "$us \u00B5s" // format microseconds
        } else if (nanotime < 999_500L) {
            val us = (nanotime + threshold500us) / 1000
            "$us \u00B5s" // format microseconds
        } else if (nanotime < 999_500_000L) {
            val ms = (nanotime + threshold500ms) / 1000000
            "$ms ms"
        } else {
            val s = (nanotime + threshold500s) / 1000000000
            "$s s "
        }

    // The seconds strings end in a space so their unit takes two characters like ms and µs, and
    // the right-aligned six-wide field then lines up the units.
    return "%6s".format(str)
}

private fun writeLog(task: Task, queue: TaskQueue, actionName: String) {
    TaskRunner.logger.fine(queue.name + " " + "%-22s".format(actionName) + ": " + task.name)
}
