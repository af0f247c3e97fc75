/*
 * Three slider variants, told apart only by their numbers.
 */
package slider.variations

enum class SliderVariant {

    SLIDER_01,
    SLIDER_02,
    SLIDER_03
}
