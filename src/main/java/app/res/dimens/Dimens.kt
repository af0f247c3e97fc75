/*
 * Aliases the light and dark token fonts' generated ids as const ints, so callers can pass a font
 * resource without touching R directly. Kotlin inlines each const where it is read, so a renamed
 * font file stops the build here instead of failing at runtime.
 */
package app.res.dimens

import com.jalrizo.smarthome.R

/** Font resource ids of the light and dark theme token sets, one per weight. */
object Dimens {
    const val lightTokensMedium = R.font.light_tokens_medium
    const val lightTokensSemiBold = R.font.light_tokens_semi_bold
    const val lightTokensRegular = R.font.light_tokens_regular
    const val lightTokensThin = R.font.light_tokens_thin
    const val lightTokensBold = R.font.light_tokens_bold
    const val lightTokensExtraBold = R.font.light_tokens_extra_bold
    const val darkTokensLight = R.font.dark_tokens_light
    const val darkTokensMedium = R.font.dark_tokens_medium
    const val darkTokensSemiBold = R.font.dark_tokens_semi_bold
    const val darkTokensRegular = R.font.dark_tokens_regular
    const val darkTokensThin = R.font.dark_tokens_thin
    const val darkTokensBold = R.font.dark_tokens_bold
    const val darkTokensExtraBold = R.font.dark_tokens_extra_bold
}
