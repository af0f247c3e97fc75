/*
 * A single-constant enum, so every IndicatorType value is NONE.
 */
package app.button

enum class IndicatorType {

    NONE
}
