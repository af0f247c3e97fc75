package resources

enum class AlertIcons {

    DEFAULT,
    PARENTAL,
    SECURITY
}
