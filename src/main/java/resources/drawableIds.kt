package resources

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object drawableIds {
    val offlineStatusRing = R.drawable.offlineStatusRing
    val onlineStatusRing = R.drawable.onlineStatusRing
    val pausedStatusRing = R.drawable.pausedStatusRing
    val thingType10Offline = R.drawable.thingType10Offline
    val thingType10Online = R.drawable.thingType10Online
    val thingType11Offline = R.drawable.thingType11Offline
    val thingType11Online = R.drawable.thingType11Online
    val thingType1Offline = R.drawable.thingType1Offline
    val thingType1Online = R.drawable.thingType1Online
    val thingType2Offline = R.drawable.thingType2Offline
    val thingType2Online = R.drawable.thingType2Online
    val thingType3Offline = R.drawable.thingType3Offline
    val thingType3Online = R.drawable.thingType3Online
    val thingType4Offline = R.drawable.thingType4Offline
    val thingType4Online = R.drawable.thingType4Online
    val thingType5Offline = R.drawable.thingType5Offline
    val thingType5Online = R.drawable.thingType5Online
    val thingType6Offline = R.drawable.thingType6Offline
    val thingType6Online = R.drawable.thingType6Online
    val thingType7Offline = R.drawable.thingType7Offline
    val thingType7Online = R.drawable.thingType7Online
    val thingType8Offline = R.drawable.thingType8Offline
    val thingType8Online = R.drawable.thingType8Online
    val thingType9Offline = R.drawable.thingType9Offline
    val thingType9Online = R.drawable.thingType9Online
    val thingTypeDefaultOffline = R.drawable.thingTypeDefaultOffline
    val thingTypeDefaultOnline = R.drawable.thingTypeDefaultOnline
    val trailingIcon = R.drawable.trailingIcon
}
