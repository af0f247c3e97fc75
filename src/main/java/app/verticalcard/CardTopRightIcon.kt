package app.verticalcard

enum class CardTopRightIcon {

    NONE
}
