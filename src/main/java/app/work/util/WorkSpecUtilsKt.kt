package app.work.util

import androidx.work.impl.Scheduler
import androidx.work.impl.model.WorkSpec

/**
 * Returns [workSpec] unchanged; [schedulers] is not used.
 */
fun validateWorkSpec(schedulers: List<Scheduler>, workSpec: WorkSpec): WorkSpec = workSpec
