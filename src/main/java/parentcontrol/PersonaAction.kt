/*
 * Fixed block and unblock actions, each carrying its persona API path.
 */
package parentcontrol

sealed class PersonaAction(val path: String) {
    object PersonaUnblock : PersonaAction("map/v1/mobile/persona/unblock")
    object PersonaBlock : PersonaAction("map/v1/mobile/persona/block")
}
