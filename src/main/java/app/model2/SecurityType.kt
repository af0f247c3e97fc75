/*
 * Pairs a description with a string value; neither can be null.
 */
package app.model2

data class SecurityType(val description: String, val value: String)
