/*
 * Kinds of contact a settings entry can name; NONE marks none.
 */
package app.ui.settings

enum class ContactType {

    PHONE,
    EMAIL,
    WEB,
    BILLING,
    NONE
}
