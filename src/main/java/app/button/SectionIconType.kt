/*
 * A section's icon is either a chevron or none at all.
 */
package app.button

enum class SectionIconType {

    CHEVRON,
    NONE
}
