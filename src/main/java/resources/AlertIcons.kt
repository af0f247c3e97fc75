package resources

import com.jalrizo.smarthome.R

/** Icon resource ids of the alert kinds, as the alert detail model's icon. */
object AlertIcons {

    const val DEFAULT = R.drawable.alert_icon
    const val PARENTAL = R.drawable.alert_indicator
    const val SECURITY = R.drawable.red_alert
}
