package app.res.dimens

import com.jalrizo.smarthome.R

/** Font resource ids under the names the screens use. */
object FontResources {
    const val regular = R.font.regular
}
