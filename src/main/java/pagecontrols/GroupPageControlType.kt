package pagecontrols

// How a group of pages marks its position.
enum class GroupPageControlType {
    BARS
}
