/*
 * Immutable header data: titles, button label, subtext flag, top-right style.
 */
package home.recompose

import app.button.ButtonStyle

data class PeopleHeader(
    val title: String,
    val subTitle: String,
    val buttonLabel: String,
    val showSubText: Boolean,
    val topRight: ButtonStyle,
)
