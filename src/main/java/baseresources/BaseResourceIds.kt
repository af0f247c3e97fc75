package baseresources

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object BaseResourceIds {
    const val network_error = R.string.network_error
}
