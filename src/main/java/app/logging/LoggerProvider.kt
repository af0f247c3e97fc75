package app.logging

import com.bradavo.calixapp.IBradavoApplication

// The application, cast to reach its logger.
typealias LoggerProvider = IBradavoApplication
