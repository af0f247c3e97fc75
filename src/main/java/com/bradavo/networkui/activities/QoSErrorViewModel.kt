package com.bradavo.networkui.activities

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** View model the network page holds for its QoS and user lists; scoped to the activity. */
class QoSErrorViewModel(application: Application) : AndroidViewModel(application)
