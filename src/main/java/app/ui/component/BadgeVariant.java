/*
 * Lists three badge variants; values() and ordinal() follow this order, PRIMARY first.
 */
package app.ui.component;

public enum BadgeVariant {

    PRIMARY,
    SECONDARY,
    TEXT
}
