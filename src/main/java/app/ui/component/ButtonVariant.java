/*
 * Lists five button variants; values() and ordinal() follow this order, PRIMARY first.
 */
package app.ui.component;

public enum ButtonVariant {

    PRIMARY,
    SECONDARY,
    TERTIARY,
    TEXT,
    DESTRUCTIVE
}
