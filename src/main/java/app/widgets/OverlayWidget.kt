package app.widgets

/** The loading overlay a page can hold while it refreshes; the network page declares one, reads none. */
class OverlayWidget
