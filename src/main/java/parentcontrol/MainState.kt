/*
 * Holds the main screen's search text and time selection, which defaults to "USA".
 */
package parentcontrol

data class MainState(
    val searchText: String = "",
    val timeSelect: String = "USA"
) {
    override fun toString(): String {
        return "MainState(searchText=$searchText, timeSelect=$timeSelect)"
    }
}
