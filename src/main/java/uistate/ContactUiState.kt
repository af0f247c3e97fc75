package uistate

/** The support contact details of the settings screen; nothing is read from it yet. */
class ContactUiState
