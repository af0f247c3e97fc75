/*
 * Maps the screens' string names to the app module's R.string ids.
 */
package commonres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object CommonStrings {
    /**
     * const val needs each R.string field to be a compile-time constant.
     */
    const val ERROR = R.string.ERROR
    const val defaultBrandName = R.string.defaultBrandName
    const val genericError = R.string.genericError
    const val network_error_message = R.string.network_error_message
    const val noClientsMessage = R.string.noClientsMessage
    const val noInternetConnection = R.string.noInternetConnection
    const val noNetwork = R.string.noNetwork
    const val noNetworkMessage = R.string.noNetworkMessage
    /**
     * noInternetConnection and no_internet_connection, like toastOnlyError and toast_only_error,
     * point at separate resources.
     */
    const val no_internet_connection = R.string.no_internet_connection
    const val silent_error_message = R.string.silent_error_message
    const val toastMessage = R.string.toastMessage
    const val toastOnlyError = R.string.toastOnlyError
    const val toast_only_error = R.string.toast_only_error
    const val verificationFailed = R.string.verificationFailed
    const val wifiAuthOpen = R.string.wifiAuthOpen
}
