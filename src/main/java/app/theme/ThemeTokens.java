package app.theme;

import app.res.dimens.Dimens;
import c1.A_2;
import c1.k_2;
import c1.l_2;
import c1.p_2;

/**
 * This class has only static members, and both token sets are built once when it initializes.
 */
public abstract class ThemeTokens {
    private static final k_2 darkTokens;
    private static final k_2 lightTokens;

    static {
        int i = Dimens.lightTokensMedium;
        A_2.a_2 companion = A_2.b;
        lightTokens = l_2.a(p_2.b(i, companion.d(), 0, 0, 12, null), p_2.b(Dimens.lightTokensSemiBold, companion.f(), 0, 0, 12, null), p_2.b(Dimens.lightTokensRegular, companion.e(), 0, 0, 12, null), p_2.b(Dimens.lightTokensThin, companion.g(), 0, 0, 12, null), p_2.b(Dimens.lightTokensBold, companion.a(), 0, 0, 12, null), p_2.b(Dimens.lightTokensExtraBold, companion.b(), 0, 0, 12, null));
        // The dark set has seven entries and the light set six. Only the dark set includes
        // Dimens.darkTokensLight, paired with companion.c().
        darkTokens = l_2.a(p_2.b(Dimens.darkTokensLight, companion.c(), 0, 0, 12, null), p_2.b(Dimens.darkTokensMedium, companion.d(), 0, 0, 12, null), p_2.b(Dimens.darkTokensSemiBold, companion.f(), 0, 0, 12, null), p_2.b(Dimens.darkTokensRegular, companion.e(), 0, 0, 12, null), p_2.b(Dimens.darkTokensThin, companion.g(), 0, 0, 12, null), p_2.b(Dimens.darkTokensBold, companion.a(), 0, 0, 12, null), p_2.b(Dimens.darkTokensExtraBold, companion.b(), 0, 0, 12, null));
    }

    public static final k_2 getDarkTokens() {
        return darkTokens;
    }

    public static final k_2 getLightTokens() {
        return lightTokens;
    }
}
