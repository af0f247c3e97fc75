/*
 * Does nothing when invoked; DeviceWifiExperienceUi uses it as the default action.
 */
package networkui.recompose

internal object NoOpActionDefault : () -> Unit {
    override fun invoke() = Unit
}
