/*
 * A single-constant enum whose only value is DEFAULT, carrying no data.
 */
package app.button

enum class SectionHeaderDefaults {

    DEFAULT
}
