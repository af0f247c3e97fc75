/*
 * Slider entry holding an image resource and two texts, printed with the "Sliders" prefix.
 */
package app.splash

data class SliderItem(
    var imageRes: Int, val text1: String, private val text2: String
) {
    override fun toString(): String {
        return "Sliders(imageRes=$imageRes, text1=$text1, text2=$text2)"
    }
}
