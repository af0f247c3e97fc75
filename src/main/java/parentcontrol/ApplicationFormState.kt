/*
 * Holds the text currently entered in the form's search field.
 */
package parentcontrol

data class ApplicationFormState(
    val searchTextChanged: String = ""
)
