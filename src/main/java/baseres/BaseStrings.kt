package baseres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object BaseStrings {
    val cancel = R.string.cancel
    val error_no_network = R.string.error_no_network
    val error_with_title = R.string.error_with_title
    val noNetworkMessage = R.string.noNetworkMessage
    val no_internet = R.string.no_internet
}
