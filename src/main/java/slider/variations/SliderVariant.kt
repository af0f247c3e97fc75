package slider.variations

enum class SliderVariant {

    SLIDER_03
}
