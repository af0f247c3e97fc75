/*
 * Aliases generated string ids as const ints; each is inlined where it is read.
 */
package app.resources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object AppText {
    const val passwordLabel = R.string.passwordLabel
    const val primaryWifiInfoAction = R.string.primaryWifiInfoAction
    const val primaryWifiInfoMessage = R.string.primaryWifiInfoMessage
    const val save = R.string.save
    /**
     * This property and the next are camelCase while their resources are snake_case; search by the
     * resource name when tracing them.
     */
    const val securityTypeLabel = R.string.security_type_label
    const val setupPrimaryWifiTitle = R.string.setup_primary_wifi_title
    const val skip = R.string.skip
    const val ssidLabel = R.string.ssidLabel
}
