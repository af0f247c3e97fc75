/*
 * Badge statuses whose names StatusBadge matches to pick its colour.
 */
package app.icon

enum class StatusType {

    ERROR,
    WARNING,
    SUCCESS
}
