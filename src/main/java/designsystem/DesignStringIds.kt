package designsystem

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object DesignStringIds {
    const val securityTypeOpen = R.string.securityTypeOpen
}
