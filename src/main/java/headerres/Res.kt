package headerres

import com.jalrizo.smarthome.R

/** Resource ids of the page header under the names the screens use. */
object Res {
    object string {
        const val content_restriction = R.string.content_restriction
    }

    object color {
        const val description_text = R.color.description_text
    }
}
