package app.ui.chips

/**
 * Where a chip shows its icon, if anywhere.
 */
enum class LoginEvent {
    NONE,
    LEADING,
    TRAILING
}
