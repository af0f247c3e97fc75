package app.qos2

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The network page's device-list view model; scoped to the activity that asks for it. */
class DeviceListViewModel(application: Application) : AndroidViewModel(application)
