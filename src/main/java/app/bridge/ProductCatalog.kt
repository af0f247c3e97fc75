/*
 * Builds fixed lists of router models for an onboarding flow, each pairing a display label and a
 * code string with four drawable resource IDs. getProducts and getAlternateProducts are
 * independent: each constructs new model objects on every call and returns them as a read-only
 * list, with a generic unknown-product entry last. The alternate list repeats the same seventeen
 * known models with the _alt image set and appends seven more. The Context is used only to resolve
 * the localized unknown-product label, so both must be called where string resources are
 * available.
 */
package app.bridge

import android.content.Context
import app.resources.R
import onboard.RouterOnboardConfigModel

/**
 * Stateless singleton with nothing cached between calls, so a change to an entry here takes effect
 * on the next call without any invalidation.
 */
object ProductCatalog {

    /**
     * Returns eighteen entries: seventeen known models followed by the unknown-product fallback.
     * Several models share another model's images rather than having their own; for example,
     * u4.2-2 reuses the u4.2 set and u6.2 reuses the u6.1 set. Replacing one image set therefore
     * changes every entry that points at it.
     */
    fun getProducts(context: Context): List<RouterOnboardConfigModel> {
        val p4 = RouterOnboardConfigModel(
            "p4 GPR1027E", "10005907",
            R.drawable.p4_image_1, R.drawable.p4_image_2, R.drawable.p4_image_3, R.drawable.p4_image_4
        )
        val gs5239 = RouterOnboardConfigModel(
            "GS7 10GE Tri Gateway GS5239E", "10005969",
            R.drawable.gs5239e_image_1, R.drawable.gs5239e_image_2,
            R.drawable.gs5239e_image_3, R.drawable.gs5239e_image_4
        )
        val u4 = RouterOnboardConfigModel(
            "u4 GS2028E", "10005493",
            R.drawable.u4_image_1, R.drawable.u4_image_2, R.drawable.u4_image_3, R.drawable.u4_image_4
        )
        val u42 = RouterOnboardConfigModel(
            "u4.2 GS2029E", "10006034",
            R.drawable.u4_2_image_1, R.drawable.u4_2_image_2, R.drawable.u4_2_image_3, R.drawable.u4_2_image_4
        )
        // Shares all four images with u42; only the label and code string differ.
        val u422 = RouterOnboardConfigModel(
            "u4.2-2 GS2029E-2", "10006092", 
            R.drawable.u4_2_image_1, R.drawable.u4_2_image_2, R.drawable.u4_2_image_3, R.drawable.u4_2_image_4
        )
        // Reuses the u4 image set, as does mgs2028e below.
        val u42b2 = RouterOnboardConfigModel(
            "u4-2 GS2028E-2", "10005710",
            R.drawable.u4_image_1, R.drawable.u4_image_2, R.drawable.u4_image_3, R.drawable.u4_image_4
        )
        val u61 = RouterOnboardConfigModel(
            "u6.1 GS4220E", "10005413",
            R.drawable.u6_1_image_1, R.drawable.u6_1_image_2, R.drawable.u6_1_image_3, R.drawable.u6_1_image_4
        )
        // Reuses the u6.1 images of u61, as does mgs4227e below.
        val u62 = RouterOnboardConfigModel(
            "u6.2 GS4227E", "10005415",
            R.drawable.u6_1_image_1, R.drawable.u6_1_image_2, R.drawable.u6_1_image_3, R.drawable.u6_1_image_4
        )
        val u63 = RouterOnboardConfigModel(
            "u6.3 GS4229E", "10006062",
            R.drawable.u6_3_image_1, R.drawable.u6_3_image_2, R.drawable.u6_3_image_3, R.drawable.u6_3_image_4
        )
        val u6e = RouterOnboardConfigModel(
            "u6e GS2037E", "10005817",
            R.drawable.u6e_image_1, R.drawable.u6e_image_2, R.drawable.u6e_image_3, R.drawable.u6e_image_4
        )
        val u6t = RouterOnboardConfigModel(
            "u6t GS5229E", "10005921",
            R.drawable.u6t_image_1, R.drawable.u6t_image_2, R.drawable.u6t_image_3, R.drawable.u6t_image_4
        )
        // Reuses the u6t images; only the label and code string differ from u6t.
        val u6t2 = RouterOnboardConfigModel(
            "u6t-2 GS5229E-2", "10006068", 
            R.drawable.u6t_image_1, R.drawable.u6t_image_2, R.drawable.u6t_image_3, R.drawable.u6t_image_4
        )
        val u6x = RouterOnboardConfigModel(
            "u6x GS4227", "10005603",
            R.drawable.u6x_image_1, R.drawable.u6x_image_2, R.drawable.u6x_image_3, R.drawable.u6x_image_4
        )
        val u6xw = RouterOnboardConfigModel(
            "u6xw GS4227W", "10005613",
            R.drawable.u6xw_image_1, R.drawable.u6xw_image_2, R.drawable.u6xw_image_3, R.drawable.u6xw_image_4
        )
        val u10xe = RouterOnboardConfigModel(
            "u10xe GS4237", "10005677",
            R.drawable.u10xe_image_1, R.drawable.u10xe_image_2, R.drawable.u10xe_image_3, R.drawable.u10xe_image_4
        )
        // The code string holds two comma-separated codes, one per variant named in the label. An
        // exact comparison against a single code such as 91042013 does not equal
        // 91042013,91042014, so it would not match this entry.
        val mgs2028e = RouterOnboardConfigModel(
            "MGS2028E/MGS2028E-2", "91042013,91042014",
            R.drawable.u4_image_1, R.drawable.u4_image_2, R.drawable.u4_image_3, R.drawable.u4_image_4
        )
        val mgs4227e = RouterOnboardConfigModel(
            "MGS4227E/MGS4227E-2", "91241004,91241007",
            R.drawable.u6_1_image_1, R.drawable.u6_1_image_2, R.drawable.u6_1_image_3, R.drawable.u6_1_image_4
        )
        // Fallback entry with an empty code string, so no exact comparison against a non-empty
        // code matches it. Its label is resolved from string resources and follows the current
        // locale.
        val unknownProduct = RouterOnboardConfigModel(
            context.getString(R.string.unknown_product), "",
            R.drawable.unknown_product_image_1, R.drawable.unknown_product_image_2,
            R.drawable.unknown_product_image_3, R.drawable.unknown_product_image_4
        )

        // Callers receive the entries in this order, with the fallback placed last.
        return listOf(
            p4, gs5239, u4, u42, u422, u42b2, u61, u62, u63,
            u6e, u6t, u6t2, u6x, u6xw, u10xe, mgs2028e, mgs4227e, unknownProduct
        )
    }

    /**
     * Returns twenty-five entries. The first seventeen mirror getProducts in the same order and
     * with the same codes, but point at the _alt drawables. The GS5239E entry also carries a
     * different label, 7u10t GS5239E, under the same code 10005969. Seven further models follow,
     * then the fallback.
     */
    fun getAlternateProducts(context: Context): List<RouterOnboardConfigModel> {
        val p4 = RouterOnboardConfigModel(
            "p4 GPR1027E", "10005907",
            R.drawable.p4_image_1_alt, R.drawable.p4_image_2_alt, R.drawable.p4_image_3_alt, R.drawable.p4_image_4_alt
        )
        // Same code as gs5239 in getProducts but with a different label, so the label paired with
        // 10005969 depends on which of the two lists the caller uses.
        val s7u = RouterOnboardConfigModel(
            "7u10t GS5239E", "10005969",
            R.drawable.gs5239e_image_1_alt, R.drawable.gs5239e_image_2_alt,
            R.drawable.gs5239e_image_3_alt, R.drawable.gs5239e_image_4_alt
        )
        val u4 = RouterOnboardConfigModel(
            "u4 GS2028E", "10005493",
            R.drawable.u4_image_1_alt, R.drawable.u4_image_2_alt, R.drawable.u4_image_3_alt, R.drawable.u4_image_4_alt
        )
        val u42 = RouterOnboardConfigModel(
            "u4.2 GS2029E", "10006034",
            R.drawable.u4_2_image_1_alt, R.drawable.u4_2_image_2_alt, R.drawable.u4_2_image_3_alt, R.drawable.u4_2_image_4_alt
        )
        val u422 = RouterOnboardConfigModel(
            "u4.2-2 GS2029E-2", "10006092", 
            R.drawable.u4_2_image_1_alt, R.drawable.u4_2_image_2_alt, R.drawable.u4_2_image_3_alt, R.drawable.u4_2_image_4_alt
        )
        val u42b2 = RouterOnboardConfigModel(
            "u4-2 GS2028E-2", "10005710",
            R.drawable.u4_image_1_alt, R.drawable.u4_image_2_alt, R.drawable.u4_image_3_alt, R.drawable.u4_image_4_alt
        )
        val u61 = RouterOnboardConfigModel(
            "u6.1 GS4220E", "10005413",
            R.drawable.u6_1_image_1_alt, R.drawable.u6_1_image_2_alt, R.drawable.u6_1_image_3_alt, R.drawable.u6_1_image_4_alt
        )
        val u62 = RouterOnboardConfigModel(
            "u6.2 GS4227E", "10005415",
            R.drawable.u6_1_image_1_alt, R.drawable.u6_1_image_2_alt, R.drawable.u6_1_image_3_alt, R.drawable.u6_1_image_4_alt
        )
        val u63 = RouterOnboardConfigModel(
            "u6.3 GS4229E", "10006062",
            R.drawable.u6_3_image_1_alt, R.drawable.u6_3_image_2_alt, R.drawable.u6_3_image_3_alt, R.drawable.u6_3_image_4_alt
        )
        val u6e = RouterOnboardConfigModel(
            "u6e GS2037E", "10005817",
            R.drawable.u6e_image_1_alt, R.drawable.u6e_image_2_alt, R.drawable.u6e_image_3_alt, R.drawable.u6e_image_4_alt
        )
        val u6t = RouterOnboardConfigModel(
            "u6t GS5229E", "10005921",
            R.drawable.u6t_image_1_alt, R.drawable.u6t_image_2_alt, R.drawable.u6t_image_3_alt, R.drawable.u6t_image_4_alt
        )
        val u6t2 = RouterOnboardConfigModel(
            "u6t-2 GS5229E-2", "10006068", 
            R.drawable.u6t_image_1_alt, R.drawable.u6t_image_2_alt, R.drawable.u6t_image_3_alt, R.drawable.u6t_image_4_alt
        )
        val u6x = RouterOnboardConfigModel(
            "u6x GS4227", "10005603",
            R.drawable.u6x_image_1_alt, R.drawable.u6x_image_2_alt, R.drawable.u6x_image_3_alt, R.drawable.u6x_image_4_alt
        )
        val u6xw = RouterOnboardConfigModel(
            "u6xw GS4227W", "10005613",
            R.drawable.u6xw_image_1_alt, R.drawable.u6xw_image_2_alt, R.drawable.u6xw_image_3_alt, R.drawable.u6xw_image_4_alt
        )
        val u10xe = RouterOnboardConfigModel(
            "u10xe GS4237", "10005677",
            R.drawable.u10xe_image_1_alt, R.drawable.u10xe_image_2_alt, R.drawable.u10xe_image_3_alt, R.drawable.u10xe_image_4_alt
        )
        val mgs2028e = RouterOnboardConfigModel(
            "MGS2028E/MGS2028E-2", "91042013,91042014",
            R.drawable.u4_image_1_alt, R.drawable.u4_image_2_alt, R.drawable.u4_image_3_alt, R.drawable.u4_image_4_alt
        )
        val mgs4227e = RouterOnboardConfigModel(
            "MGS4227E/MGS4227E-2", "91241004,91241007",
            R.drawable.u6_1_image_1_alt, R.drawable.u6_1_image_2_alt, R.drawable.u6_1_image_3_alt, R.drawable.u6_1_image_4_alt
        )
        // From here on, models exist only in this list and use their own image sets without the
        // _alt suffix.
        val s7u6g3 = RouterOnboardConfigModel(
            "7u6 GS3137E", "10006043",
            R.drawable.gs3137e_image_1, R.drawable.gs3137e_image_2, R.drawable.gs3137e_image_3, R.drawable.gs3137e_image_4
        )
        val gs4139e = RouterOnboardConfigModel(
            "GS4139E", "10006138",
            R.drawable.gs4139e_image_1, R.drawable.gs4139e_image_2, R.drawable.gs4139e_image_3, R.drawable.gs4139e_image_4
        )
        val p6g3 = RouterOnboardConfigModel(
            "7p6 GPR2037E", "10006044",
            R.drawable.gpr2037e_image_1, R.drawable.gpr2037e_image_2, R.drawable.gpr2037e_image_3, R.drawable.gpr2037e_image_4
        )
        val gs2027e = RouterOnboardConfigModel(
            "GS2027E", "10006174",
            R.drawable.gs2027e_image_1, R.drawable.gs2027e_image_2, R.drawable.gs2027e_image_3, R.drawable.gs2027e_image_1
        )
        // Reuses the four gs4139e images and differs from gs4139e only in label and code.
        val s7u10tE2 = RouterOnboardConfigModel(
            "7u10t.2-2 GS4139E-2", "10006173",
            R.drawable.gs4139e_image_1, R.drawable.gs4139e_image_2, R.drawable.gs4139e_image_3, R.drawable.gs4139e_image_4
        )
        val s7u10t = RouterOnboardConfigModel(
            "7u4 GS2027E-2", "10006217",
            R.drawable.gs2027e_2_image_1, R.drawable.gs2027e_2_image_2, R.drawable.gs2027e_2_image_3, R.drawable.gs2027e_2_image_4
        )
        val s7u62 = RouterOnboardConfigModel(
            "7u6.2 GS3037E", "10006200",
            R.drawable.gs3037e_image_1, R.drawable.gs3037e_image_2, R.drawable.gs3037e_image_3, R.drawable.gs3037e_image_4
        )
        // Uses the _alt variants for images two to four, but the same first image as the fallback
        // in getProducts.
        val unknownProduct = RouterOnboardConfigModel(
            context.getString(R.string.unknown_product), "",
            R.drawable.unknown_product_image_1, R.drawable.unknown_product_image_2_alt,
            R.drawable.unknown_product_image_3_alt, R.drawable.unknown_product_image_4_alt
        )

        // Follows the same ordering rule as getProducts, with known models first and the fallback
        // last. The seven models added only here sit between mgs4227e and the fallback.
        return listOf(
            p4, s7u, u4, u42, u422, u42b2, u61, u62, u63,
            u6e, u6t, u6t2, u6x, u6xw, u10xe, mgs2028e, mgs4227e,
            s7u6g3, gs4139e, p6g3, gs2027e, s7u10tE2, s7u10t, s7u62, unknownProduct
        )
    }
}
