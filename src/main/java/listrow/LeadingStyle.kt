/*
 * ListRow draws the ringed avatar only when given AVATAR, its one value.
 */
package listrow

enum class LeadingStyle {

    AVATAR
}
