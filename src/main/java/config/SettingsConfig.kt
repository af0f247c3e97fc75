package config

/** The settings screen's configuration; nothing is read from it yet. */
class SettingsConfig
