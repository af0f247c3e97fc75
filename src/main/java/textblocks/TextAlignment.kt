/*
 * Two text alignments, left and centre; there is no right alignment.
 */
package textblocks

enum class TextAlignment {

    LEFT,
    CENTER
}
