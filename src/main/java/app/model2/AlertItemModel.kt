/*
 * Mutable notification entry; all five properties are required constructor arguments.
 */
package app.model2

data class AlertItemModel(
    var notificationId: String,
    var message: String,
    var isRead: Boolean,
    var timestamp: String,
    var deleteVisible: Boolean
)
