/*
 * Holds the settings of one secondary network and converts them to and from any
 * kotlinx.serialization format through a hand-written serializer in the companion object. The
 * descriptor fixes element indices 0 to 13, and both deserialize and serialize address fields by
 * those indices, so all three must list fields in the same order. Every element is optional:
 * decoding starts from the constructor defaults, and encoding omits a field equal to its default
 * unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package model2

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Every constructor parameter has a default, so an object decoded with missing fields holds the
 * same values as one built without those arguments; the descriptor and deserialize use a different
 * field order from this parameter list.
 */
class SecondaryNetEntity(
    private var ssid: String = "",
    private var password: String = "",
    private var encryptionType: Int = 0,
    private var type: Int = 0,
    private var isolated: Boolean = false,
    private var smartQos: Boolean = false,
    private var band24: String = "",
    private var band5: String = "",
    private var impaired: String = "",
    private var status: String? = "",
    private var eventId: String = "",
    private var eventName: String = "",
    private var isIndefinite: Boolean = false,
    private var duration: Duration = Duration(),
) {
    fun getSsid(): String = ssid

    fun getPassword(): String = password

    fun getEncryptionType(): Int = encryptionType

    // An unset type (0) is reported as 1
    fun getType(): Int = if (type == 0) { 1 } else { type }

    fun isIsolated(): Boolean = isolated

    fun isSmartQos(): Boolean = smartQos

    fun isIndefinite(): Boolean = isIndefinite
    fun getDuration(): Duration = duration
    fun getEventId(): String = eventId

    /**
     * The companion object is itself the serializer, and serializer() returns it so callers can
     * use the usual SecondaryNetEntity.serializer() form.
     */
    companion object : KSerializer<SecondaryNetEntity> {
        fun serializer(): KSerializer<SecondaryNetEntity> = this

        /**
         * Element order here defines the indices used below: eventId is 0, duration is 3, ssid is
         * 4, type is 7 and status is 13. Inserting or moving an element shifts every later index
         * in both deserialize and serialize.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.bradavo.networks.model.SecondaryNetEntity") {
                element("eventId", String.serializer().descriptor, isOptional = true)
                element("eventName", String.serializer().descriptor, isOptional = true)
                element("isIndefinite", Boolean.serializer().descriptor, isOptional = true)
                element("duration", Duration.serializer().descriptor, isOptional = true)
                element("ssid", String.serializer().descriptor, isOptional = true)
                element("password", String.serializer().descriptor, isOptional = true)
                element("encryptionType", Int.serializer().descriptor, isOptional = true)
                element("type", Int.serializer().descriptor, isOptional = true)
                element("isolated", Boolean.serializer().descriptor, isOptional = true)
                element("smartQos", Boolean.serializer().descriptor, isOptional = true)
                element("band24", String.serializer().descriptor, isOptional = true)
                element("band5", String.serializer().descriptor, isOptional = true)
                element("impaired", String.serializer().descriptor, isOptional = true)
                // status is the only nullable element, so its descriptor comes from the nullable
                // wrapper of the String serializer.
                element("status", String.serializer().nullable.descriptor, isOptional = true)
            }

        @ExperimentalSerializationApi
        override fun deserialize(decoder: Decoder): SecondaryNetEntity {
            val desc = descriptor
            val dec = decoder.beginStructure(desc)
            // These start values equal the constructor defaults, so any element absent from the
            // input keeps its default value.
            var eventId = ""
            var eventName = ""
            var isIndefinite = false
            var duration = Duration()
            var ssid = ""
            var password = ""
            var encryptionType = 0
            var type = 0
            var isolated = false
            var smartQos = false
            var band24 = ""
            var band5 = ""
            var impaired = ""
            var status: String? = ""

            // A format that returns true here delivers every element once in descriptor order, so
            // all fourteen are read by index without asking which one comes next.
            if (dec.decodeSequentially()) {
                eventId = dec.decodeStringElement(desc, 0)
                eventName = dec.decodeStringElement(desc, 1)
                isIndefinite = dec.decodeBooleanElement(desc, 2)
                duration = dec.decodeSerializableElement(desc, 3, Duration.serializer())
                ssid = dec.decodeStringElement(desc, 4)
                password = dec.decodeStringElement(desc, 5)
                encryptionType = dec.decodeIntElement(desc, 6)
                type = dec.decodeIntElement(desc, 7)
                isolated = dec.decodeBooleanElement(desc, 8)
                smartQos = dec.decodeBooleanElement(desc, 9)
                band24 = dec.decodeStringElement(desc, 10)
                band5 = dec.decodeStringElement(desc, 11)
                impaired = dec.decodeStringElement(desc, 12)
                status = dec.decodeNullableSerializableElement(desc, 13, String.serializer())
            } else {
                // Otherwise the decoder reports which element comes next, in any order, and the
                // loop ends on DECODE_DONE; an index outside 0 to 13 raises UnknownFieldException.
                COMPLETED@ while (true) {
                    when (val i = dec.decodeElementIndex(desc)) {
                        CompositeDecoder.DECODE_DONE -> break@COMPLETED
                        0 -> eventId = dec.decodeStringElement(desc, 0)
                        1 -> eventName = dec.decodeStringElement(desc, 1)
                        2 -> isIndefinite = dec.decodeBooleanElement(desc, 2)
                        3 -> duration = dec.decodeSerializableElement(desc, 3, Duration.serializer())
                        4 -> ssid = dec.decodeStringElement(desc, 4)
                        5 -> password = dec.decodeStringElement(desc, 5)
                        6 -> encryptionType = dec.decodeIntElement(desc, 6)
                        7 -> type = dec.decodeIntElement(desc, 7)
                        8 -> isolated = dec.decodeBooleanElement(desc, 8)
                        9 -> smartQos = dec.decodeBooleanElement(desc, 9)
                        10 -> band24 = dec.decodeStringElement(desc, 10)
                        11 -> band5 = dec.decodeStringElement(desc, 11)
                        12 -> impaired = dec.decodeStringElement(desc, 12)
                        13 -> status = dec.decodeNullableSerializableElement(desc, 13, String.serializer())
                        else -> throw UnknownFieldException(i)
                    }
                }
            }

            // endStructure must follow the reads so the decoder can close the structure before the
            // object is built.
            dec.endStructure(desc)
            // Arguments are passed in constructor order, not descriptor order, so each local must
            // land in its matching parameter position.
            return SecondaryNetEntity(ssid, password, encryptionType, type, isolated, smartQos, band24, band5, impaired, status, eventId, eventName, isIndefinite, duration)
        }
        override fun serialize(encoder: Encoder, value: SecondaryNetEntity) {
            val desc = descriptor
            val dec = encoder.beginStructure(desc)
            // Each element is written when the format wants defaults encoded or when the value
            // differs from the default the decoder starts from; otherwise it is left out and reads
            // back as that same default.
            if ( dec.shouldEncodeElementDefault(desc, 0) || value.eventId != "") dec.encodeStringElement(desc, 0, value.eventId)
            if ( dec.shouldEncodeElementDefault(desc, 1) || value.eventName != "") dec.encodeStringElement(desc, 1, value.eventName)
            if ( dec.shouldEncodeElementDefault(desc, 2) || value.isIndefinite) dec.encodeBooleanElement(desc, 2, value.isIndefinite)
            if ( dec.shouldEncodeElementDefault(desc, 3) || value.duration != Duration()) dec.encodeSerializableElement(desc, 3, Duration.serializer(), value.duration)
            if ( dec.shouldEncodeElementDefault(desc, 4) || value.ssid != "") dec.encodeStringElement(desc, 4, value.ssid)
            if ( dec.shouldEncodeElementDefault(desc, 5) || value.password != "") dec.encodeStringElement(desc, 5, value.password)
            if ( dec.shouldEncodeElementDefault(desc, 6) || value.encryptionType != 0) dec.encodeIntElement(desc, 6, value.encryptionType)
            // This compares and writes getType(), which never returns 0, so type is always
            // written: a stored type of 0 is encoded as 1 and decodes back as 1, not 0.
            if ( dec.shouldEncodeElementDefault(desc, 7) || value.getType() != 0) dec.encodeIntElement(desc, 7, value.getType())
            if ( dec.shouldEncodeElementDefault(desc, 8) || value.isolated) dec.encodeBooleanElement(desc, 8, value.isolated)
            if ( dec.shouldEncodeElementDefault(desc, 9) || value.smartQos) dec.encodeBooleanElement(desc, 9, value.smartQos)
            if ( dec.shouldEncodeElementDefault(desc, 10) || value.band24 != "") dec.encodeStringElement(desc, 10, value.band24)
            if ( dec.shouldEncodeElementDefault(desc, 11) || value.band5 != "") dec.encodeStringElement(desc, 11, value.band5)
            if ( dec.shouldEncodeElementDefault(desc, 12) || value.impaired != "") dec.encodeStringElement(desc, 12, value.impaired)
            // The default here is "", and null is not equal to it, so a null status is written
            // explicitly as null while an empty status is omitted.
            if ( dec.shouldEncodeElementDefault(desc, 13) || value.status != "") dec.encodeNullableSerializableElement(desc, 13, String.serializer(), value.status)

            // Closes the structure after all fourteen optional writes.
            dec.endStructure(desc)
        }
    }
}
