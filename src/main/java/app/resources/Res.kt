package app.resources

import com.jalrizo.smarthome.R

/** String resource ids under the Res.string names the screens use. */
object Res {
    object string {
        const val landing_button_text = R.string.landing_button_text
        const val landing_footer_text = R.string.landing_footer_text
    }
}
