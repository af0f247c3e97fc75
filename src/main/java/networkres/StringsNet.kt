package networkres

import com.jalrizo.smarthome.R

/** String resource ids of the network screens under the names they use. */
object StringsNet {
    const val openSecurityType = R.string.openSecurityType
}
