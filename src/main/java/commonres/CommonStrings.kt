package commonres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object CommonStrings {
    val ERROR = R.string.ERROR
    val defaultBrandName = R.string.defaultBrandName
    val genericError = R.string.genericError
    val network_error_message = R.string.network_error_message
    val noClientsMessage = R.string.noClientsMessage
    val noInternetConnection = R.string.noInternetConnection
    val noNetwork = R.string.noNetwork
    val noNetworkMessage = R.string.noNetworkMessage
    val no_internet_connection = R.string.no_internet_connection
    val silent_error_message = R.string.silent_error_message
    val toastMessage = R.string.toastMessage
    val toastOnlyError = R.string.toastOnlyError
    val toast_only_error = R.string.toast_only_error
    val verificationFailed = R.string.verificationFailed
    val wifiAuthOpen = R.string.wifiAuthOpen
}
