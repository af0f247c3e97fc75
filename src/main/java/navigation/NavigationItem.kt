/*
 * The four top-level sections: home, people, places and settings.
 */
package navigation

enum class NavigationItem {

    HOME,
    PEOPLE,
    PLACES,
    SETTINGS
}
