/*
 * Fills the shared string reference with the brand-name message, formatted with the activity's
 * brand name, so the holder of the reference can read it afterwards.
 */
package com.bradavo.thingsui.activities

import kotlin.jvm.internal.Ref
import resources.StringRes

internal class MessageUpdater(
    private val message: Ref.ObjectRef<String>,
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        message.element = activity.getString(StringRes.brandNameMessage, activity.getBrandName())
    }
}
