package app.ui.horizontalcard

/**
 * Kind of button a horizontal card shows.
 */
enum class Endpoints {
    LINKBUTTON
}
