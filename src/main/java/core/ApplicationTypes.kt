package core

import com.bradavo.calixapp.IBradavoApplication

// Other names under which the files cast the application; all are the one IBradavoApplication.
typealias ICalixApplication = IBradavoApplication
typealias IHostApplication = IBradavoApplication
typealias CoreApplication = IBradavoApplication
typealias IAppServices = IBradavoApplication
typealias AppServiceProvider = IBradavoApplication
