package illustrations

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object IllustrationIds {
    const val qrCodeFrame = R.drawable.qrCodeFrame
}
