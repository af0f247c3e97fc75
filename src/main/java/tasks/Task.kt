/*
 * Defines a named unit of work that subclasses implement through runOnce, and records the single
 * queue the task has been assigned to.
 */
package tasks

/**
 * A named task that belongs to at most one [TaskQueue].
 */
abstract class Task(val name: String, val isDaemon: Boolean = true) {
    var queue: TaskQueue? = null
        private set
    var scheduledTime = -1L

    abstract fun runOnce(): Long

    /** Assigns this task to a queue. Calling this again later with the same queue is a no-op.  */
    fun assignQueue(toQueue: TaskQueue) {
        if (queue === toQueue) return
        // Assigning a second, different queue throws IllegalStateException and keeps the first
        // one.
        if (queue != null) check(queue == null) { "task is in multiple queues" }
        queue = toQueue
    }

    override fun toString(): String {
        return name
    }
}
