/*
 * Represents a 128-bit UUID as two longs, and equality, hashing, ordering and text all derive from
 * those bits. parse reads the dashed 36-character hex form, checks each dash and packs the five
 * groups into the high and low longs. It then goes through fromBits, which returns the shared NIL
 * when both longs are zero. toString writes the same groups back at the positions parse reads them
 * from.
 */
package app.uuid

import java.io.Serializable
import java.util.Comparator

class Uuid (private val mostSignificantBits: Long, private val leastSignificantBits: Long) : Serializable
{
    override fun equals(other: Any?): Boolean {

        if(this === other) return true

        if (other !is Uuid) return false

        return mostSignificantBits == other.mostSignificantBits &&
                leastSignificantBits == other.leastSignificantBits
    }

    override fun hashCode(): Int {
        // xor high 32 bits with low 32 bits of both and get the hashcode
        val hash64 = mostSignificantBits xor leastSignificantBits
        return (hash64 shr 32).toInt() xor hash64.toInt()
    }

    override fun toString(): String {
        // Groups from the low long fill offsets 24 and 19, those from the high long fill 14, 9 and
        // 0, and dashes sit at 8, 13, 18 and 23.
        val result = ByteArray(36)
        HexCodec.encodeHex(leastSignificantBits, result, 24, 6)
        result[23] = '-'.code.toByte()
        HexCodec.encodeHex(leastSignificantBits ushr 48, result, 19, 2)
        result[18] = '-'.code.toByte()
        HexCodec.encodeHex(mostSignificantBits, result, 14, 2)
        result[13] = '-'.code.toByte()
        HexCodec.encodeHex(mostSignificantBits ushr 16, result, 9, 2)
        result[8] = '-'.code.toByte()
        HexCodec.encodeHex(mostSignificantBits ushr 32, result, 0, 4)
        return result.decodeToString()
    }



    companion object UuidFactory {
        fun fromBits(mostSignificantBits: Long, leastSignificantBits: Long): Uuid {

            if (mostSignificantBits==0L && leastSignificantBits==0L) return nil()

            return Uuid(mostSignificantBits, leastSignificantBits)

        }
        fun nil(): Uuid{
            return NIL
        }

        @OptIn(ExperimentalStdlibApi::class)
        fun parse(uuidString: String): Uuid {

            // Checking the length first keeps every fixed index below in range; hexToLong throws
            // on any non-hex character in its range.
            require(uuidString.length==36) { "Expected a 36-char string in the standard uuid format." }

            val int1 = uuidString.hexToLong(0,8)
            HexCodec.requireDashAt(uuidString, 8)
            val int2 = uuidString.hexToLong(9,13)
            HexCodec.requireDashAt(uuidString,13)
            val int3 = uuidString.hexToLong(14,18)
            HexCodec.requireDashAt(uuidString, 18)
            val int4 = uuidString.hexToLong(19,23)
            HexCodec.requireDashAt(uuidString,23)
            val long5 = uuidString.hexToLong(24,36)

            // For "00000001-0002-0003-0004-000000000005", mostSigned becomes 0x0000000100020003
            // and leastSigned becomes 0x0004000000000005.
            val mostSigned =  (int1 shl 32) or (int2 shl 16) or int3
            val leastSigned = (int4 shl 48) or long5

            return fromBits(mostSigned, leastSigned)
        }

        val NIL = Uuid(0,0)
        /**
         * Because the comparison is unsigned, a UUID whose top bit is set sorts after one whose
         * top bit is clear, following the order of their hex digits.
         */
        val COMPARATOR = Comparator<Uuid> { uuid: Uuid, uuid2: Uuid ->
            // Unsigned comparison of the high bits first, then of the low bits
            if (uuid.mostSignificantBits != uuid2.mostSignificantBits) {
                java.lang.Long.compareUnsigned(
                    uuid.mostSignificantBits,
                    uuid2.mostSignificantBits
                )
            } else java.lang.Long.compareUnsigned(
                uuid.leastSignificantBits,
                uuid2.leastSignificantBits
            )
        }
    }
}
