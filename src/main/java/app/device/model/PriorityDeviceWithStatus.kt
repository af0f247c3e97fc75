/*
 * Holds one priority device entry: a numeric type, an optional MAC address and name, and a
 * nullable added flag. Value equality is written out by hand, so two instances are equal only when
 * all four fields match, with null equal only to null.
 */
package app.device.model

class PriorityDeviceWithStatus(val type: Int, val macAddr:String?, val name:String?, val isAdded: Boolean?) {
    override fun toString(): String {
        return "PriorityDeviceModelWithAddedStatus(type=$type, macAddr=$macAddr, name=$name, isAdded=$isAdded)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so the javaClass comparison simply rejects any object of another
        // type.
        if (other == null || javaClass != other.javaClass) return false

        other as PriorityDeviceWithStatus

        if (type != other.type) return false
        if (macAddr != other.macAddr) return false
        if (name != other.name) return false
        if (isAdded != other.isAdded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Null fields hash as 0 and each step multiplies by 31, so equal objects hash alike; for
        // example, type 1 with all else null gives 31*31*31 = 29791.
        result = 31 * result + (macAddr?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (isAdded?.hashCode() ?: 0)
        return result
    }
}
