/*
 * Button kinds with two entries, TEXT and DESTRUCTIVE.
 */
package links

enum class ButtonHierarchy {

    TEXT,
    DESTRUCTIVE
}
