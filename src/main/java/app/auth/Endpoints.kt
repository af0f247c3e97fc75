package app.auth

/**
 * Edits to the parent-control profile form.
 */
sealed class Endpoints {
    data class UpdateFirstName(val firstName: String) : Endpoints()
}
