/*
 * Do-nothing singleton for slots that need a () -> Unit action.
 */
package com.bradavo.settingsui.activities

internal object NoOpAdminAction2 : () -> Unit {

    override fun invoke() = Unit
}
