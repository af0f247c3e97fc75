/*
 * Re-exports R.drawable ids for status rings and device-type icons under their resource names;
 * each is a const Int, and choosing the right one for a device type and status is left to callers.
 */
package resources

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object drawableIds {
    /**
     * Three ring ids, one each for offline, online and paused; there is no ring here for a device
     * that is both paused and offline.
     */
    const val offlineStatusRing = R.drawable.offlineStatusRing
    const val onlineStatusRing = R.drawable.onlineStatusRing
    const val pausedStatusRing = R.drawable.pausedStatusRing
    /**
     * Device types 1 to 11 and a default each have an Online and an Offline id, 24 in all; sorting
     * by name puts 10 and 11 before 1.
     */
    const val thingType10Offline = R.drawable.thingType10Offline
    const val thingType10Online = R.drawable.thingType10Online
    const val thingType11Offline = R.drawable.thingType11Offline
    const val thingType11Online = R.drawable.thingType11Online
    const val thingType1Offline = R.drawable.thingType1Offline
    const val thingType1Online = R.drawable.thingType1Online
    const val thingType2Offline = R.drawable.thingType2Offline
    const val thingType2Online = R.drawable.thingType2Online
    const val thingType3Offline = R.drawable.thingType3Offline
    const val thingType3Online = R.drawable.thingType3Online
    const val thingType4Offline = R.drawable.thingType4Offline
    const val thingType4Online = R.drawable.thingType4Online
    const val thingType5Offline = R.drawable.thingType5Offline
    const val thingType5Online = R.drawable.thingType5Online
    const val thingType6Offline = R.drawable.thingType6Offline
    const val thingType6Online = R.drawable.thingType6Online
    const val thingType7Offline = R.drawable.thingType7Offline
    const val thingType7Online = R.drawable.thingType7Online
    const val thingType8Offline = R.drawable.thingType8Offline
    const val thingType8Online = R.drawable.thingType8Online
    const val thingType9Offline = R.drawable.thingType9Offline
    const val thingType9Online = R.drawable.thingType9Online
    const val thingTypeDefaultOffline = R.drawable.thingTypeDefaultOffline
    const val thingTypeDefaultOnline = R.drawable.thingTypeDefaultOnline
    const val trailingIcon = R.drawable.trailingIcon
}
