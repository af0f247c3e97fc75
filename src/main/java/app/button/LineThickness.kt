package app.button

/** How thick a section header's divider line is drawn. */
enum class LineThickness { THIN }
