/*
 * Lists the form events that AddPersonViewModel.onEvent handles.
 */
package parentcontrol

sealed class AddPersonEvent {
    data class FirstNameChanged(val name: String) : AddPersonEvent()
}
