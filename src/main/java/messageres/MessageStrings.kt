package messageres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object MessageStrings {
    const val genericError = R.string.genericError
}
