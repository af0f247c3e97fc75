package app.auth2

/**
 * What the place form reports to EditPlaceViewModel.
 */
sealed class EditPlaceEvent {
    data class NameChanged(val name: String) : EditPlaceEvent()
}
