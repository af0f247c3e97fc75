/*
 * Declares a single-constant enum, so every ButtonHierarchy value is DEFAULT.
 */
package app.button

enum class ButtonHierarchy {

    DEFAULT
}
