/*
 * Empty callback object. Each invocation returns Unit with no side effects.
 */
package com.bradavo.settingsui.activities

internal object NoOpAdminAction : () -> Unit {

    override fun invoke() = Unit
}
