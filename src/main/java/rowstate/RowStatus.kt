/*
 * Three states of a row; ordinal and compareTo follow declaration order, LOADING first.
 */
package rowstate

enum class RowStatus {

    LOADING,
    DISABLED,
    ENABLED
}
