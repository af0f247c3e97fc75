/*
 * Holds two text values, both empty by default; toString prints both by name.
 */
package app.qos2

data class MainState(
    val searchTextChanged: String = "",
    val ssidChanged: String = ""
) {

    override fun toString(): String {
        return "MainState(searchTextChanged=$searchTextChanged, ssidChanged=$ssidChanged)"
    }

}
