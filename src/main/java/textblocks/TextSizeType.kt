/*
 * Two text sizes, small and medium; no larger size is declared.
 */
package textblocks

enum class TextSizeType {

    SMALL,
    MEDIUM
}
