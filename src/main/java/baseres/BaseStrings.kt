package baseres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object BaseStrings {
    const val cancel = R.string.cancel
    const val error_no_network = R.string.error_no_network
    const val error_with_title = R.string.error_with_title
    const val noNetworkMessage = R.string.noNetworkMessage
    const val no_internet = R.string.no_internet
}
