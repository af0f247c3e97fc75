package app.brand

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object BrandStrings {
    const val brandName = R.string.brandName
}
