/*
 * Holds the current search text, which defaults to empty.
 */
package app.auth

data class SearchTextFormState(val searchTextChanged: String = "")
