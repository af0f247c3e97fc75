/*
 * Builds two Compose font families once, at class load. Each pairs font ids from Dimens with
 * FontWeight values through p_2.font and combines the results with FontFamilyKt.FontFamily; the
 * getters hand out the same two objects on every call.
 */
package app.theme;

import app.res.dimens.Dimens;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontWeight;
import c1.p_2;

/**
 * Abstract with only static members, so it cannot be instantiated directly, and callers use the
 * static getters.
 */
public abstract class ThemeTokens {
    private static final FontFamily darkTokens;
    private static final FontFamily lightTokens;

    static {
        int i = Dimens.lightTokensMedium;
        FontWeight.Companion companion = FontWeight.Companion;
        lightTokens = FontFamilyKt.FontFamily(p_2.font(i, companion.getMedium()), p_2.font(Dimens.lightTokensSemiBold, companion.getSemiBold()), p_2.font(Dimens.lightTokensRegular, companion.getNormal()), p_2.font(Dimens.lightTokensThin, companion.getThin()), p_2.font(Dimens.lightTokensBold, companion.getBold()), p_2.font(Dimens.lightTokensExtraBold, companion.getExtraBold()));
        // The dark set has seven entries and the light set six. Only the dark set includes
        // Dimens.darkTokensLight, paired with companion.getLight().
        darkTokens = FontFamilyKt.FontFamily(p_2.font(Dimens.darkTokensLight, companion.getLight()), p_2.font(Dimens.darkTokensMedium, companion.getMedium()), p_2.font(Dimens.darkTokensSemiBold, companion.getSemiBold()), p_2.font(Dimens.darkTokensRegular, companion.getNormal()), p_2.font(Dimens.darkTokensThin, companion.getThin()), p_2.font(Dimens.darkTokensBold, companion.getBold()), p_2.font(Dimens.darkTokensExtraBold, companion.getExtraBold()));
    }

    /**
     * Returns the seven-entry family; no weight in it appears twice.
     */
    public static final FontFamily getDarkTokens() {
        return darkTokens;
    }

    public static final FontFamily getLightTokens() {
        return lightTokens;
    }
}
