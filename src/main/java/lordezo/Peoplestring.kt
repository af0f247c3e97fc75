/*
 * Re-exports R.string ids as constants so restriction and people screens name them here instead of
 * using R directly.
 */
package lordezo

import com.jalrizo.smarthome.R

/** String resource ids of the restriction screens under the names they use. */
object Peoplestring {
    const val Content_Restriction_Title = R.string.Content_Restriction_Title
    const val button = R.string.button
    const val choose_one = R.string.choose_one
    const val error_icon = R.string.error_icon
    const val loading = R.string.loading
    const val people_filter_title = R.string.people_filter_title
    /**
     * A separate resource from people_filter_title; the two names point at different ids.
     */
    const val people_filter_title_res = R.string.people_filter_title_res
    const val restriction_header_button = R.string.restriction_header_button
    const val restriction_header_title = R.string.restriction_header_title
}
