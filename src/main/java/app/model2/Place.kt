/*
 * Place record whose properties are all nullable and mutable, with untyped device and router
 * lists.
 */
package app.model2

data class Place(var avatarUrl: String?,
            var devices: List<Any?>?,
            var routers: List<Any?>?,
            var name: String?,
            var placeId: String?)
