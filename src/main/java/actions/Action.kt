package actions

/**
 * A page the user can go to from a card, named by its intent action.
 */
data class Action(val name: String = "")
