package app

import com.bradavo.calixapp.IBradavoApplication

// Other names under which the files cast the application; all are the one IBradavoApplication.
typealias ILoggingApplication = IBradavoApplication
typealias IStoreApplication = IBradavoApplication
