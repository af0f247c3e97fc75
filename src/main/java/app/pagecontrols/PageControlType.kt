package app.pagecontrols

/** How GroupPageControl draws its indicators. */
enum class PageControlType { DOTS_WITH_BAR, DOT, GROWING_DOTS, BARS }
