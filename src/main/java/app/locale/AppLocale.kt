/*
 * Wraps a Locale whose equality, hash and string form all come from its language tag, so
 * AppLocales whose Locales map to the same tag compare equal.
 */
package app.locale

import java.util.Locale

public class AppLocale(public val locale: Locale) {
    public val languageTag: String
        /**
         * Recomputed on every read, including each equals and hashCode call.
         */
        inline get() = LanguageTags[locale]

    public constructor(languageTag: String) : this(LocaleProviderHolder.instance.parseLocale(languageTag))

    public companion object
    
    override fun equals(other: Any?): Boolean {
        if (other == null) 
            return false
        
        if (other !is AppLocale) 
            return false
        
        if (this === other) 
            return true 

        return this.languageTag == other.languageTag
    }

    override fun hashCode(): Int  =
        languageTag.hashCode()

    override fun toString(): String
        = languageTag
}
