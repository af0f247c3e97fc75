package app.res.dimens

import com.jalrizo.smarthome.R

/** Font resource ids under the names the screens use. */
object FontIds {
    const val Primary = R.font.primary
    const val buttonFont = R.font.button_font
    const val buttonLabelFont = R.font.button_label_font
    const val button_font = R.font.button_font
}
