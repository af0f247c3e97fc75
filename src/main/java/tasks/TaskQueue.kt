package tasks

/**
 * A named queue that tasks are assigned to.
 */
class TaskQueue(val name: String)
