/*
 * Divider choice for SettingsRow; NONE, its only value, draws no divider.
 */
package W5

enum class RowDivider {

    NONE
}
