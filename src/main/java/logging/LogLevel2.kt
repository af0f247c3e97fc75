package logging

// Level written with each line of the log file.
enum class LogLevel2 {
    ERROR,
    DEBUG,
    INFO
}
