/*
 * Lists four icon placements; values() and ordinal() follow this order, LEADING first.
 */
package app.ui.component;

public enum IconPlacement {

    LEADING,
    NONE,
    TRAILING,
    ICON_ONLY
}
