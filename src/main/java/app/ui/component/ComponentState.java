/*
 * Lists seven component states; values() and ordinal() follow this order, ENABLED first.
 */
package app.ui.component;

public enum ComponentState {

    ENABLED,
    HOVER,
    PRESSED,
    FOCUSED,
    LOADING,
    DISABLED,
    SKELETON
}
