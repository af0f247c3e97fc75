/*
 * Kinds of header actions: an icon, a button or plain text.
 */
package header

enum class HeaderActionType {

    ICON,
    BUTTON,
    TEXT
}
