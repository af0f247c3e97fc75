/*
 * Mutable place record whose five properties must all be supplied, since none has a default.
 */
package app.model2

data class PlaceModel(
    var name: String,
    var placeId: String,
    var avatarUrl: String,
    var status: String,
    var isChecked: Boolean
)
