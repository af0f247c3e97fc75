package services

/** The app's services as the settings screen holds them; nothing is read from it yet. */
class ServiceRegistry
