/*
 * A single-constant enum, so every HeaderWeight value is THIN.
 */
package app.compose.section

enum class HeaderWeight {

    THIN
}
