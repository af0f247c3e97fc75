package tasks

import java.util.logging.Logger

/**
 * Holds the logger that task events are written to.
 */
object TaskRunner {
    val logger: Logger = Logger.getLogger(TaskRunner::class.java.name)
}
