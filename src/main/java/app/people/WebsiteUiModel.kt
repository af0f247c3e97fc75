/*
 * Returns the web list, empty when the response or list is null.
 */
package app.people

import people.model.WebListResponse

data class WebsiteUiModel(
    private val webListResponse: WebListResponse? = WebListResponse(),
) {
    fun getWebList() = webListResponse?.webs.orEmpty()
}
