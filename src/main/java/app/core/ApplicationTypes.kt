package app.core

import com.bradavo.calixapp.IBradavoApplication

// Other names under which the files cast the application; all are the one IBradavoApplication.
typealias IMainApplication = IBradavoApplication
typealias IBaseApplication = IBradavoApplication
typealias ICoreApplication = IBradavoApplication
typealias IApplication = IBradavoApplication
typealias IApplicationHost = IBradavoApplication
typealias HostApplication = IBradavoApplication
typealias LoggingApplication = IBradavoApplication
typealias AppComponentsProvider = IBradavoApplication
typealias AppServices = IBradavoApplication
