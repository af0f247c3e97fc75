/*
 * Pairs a description with an Int value; isSelected defaults to true.
 */
package app.model2

data class SecurityTypeList(val description: String, val value: Int, val isSelected: Boolean = true)
