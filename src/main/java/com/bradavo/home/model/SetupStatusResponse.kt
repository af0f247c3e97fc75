package com.bradavo.home.model

/** The router setup status: firstTimeSetup is 0 once the first setup is complete. */
data class SetupStatusResponse(val result: SetupResult = SetupResult())

data class SetupResult(val firstTimeSetup: Int = 1)
