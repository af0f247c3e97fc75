/*
 * Holds the response to a device latency test request, with eight nullable fields, and supplies a
 * hand-written kotlinx.serialization serializer for it. The descriptor declares eight optional
 * nullable elements with indices 0 to 7. deserialize fills locals that start at the constructor
 * defaults, either in order or as the format reports each index. serialize opens the structure and
 * calls the companion's writeSelf, which writes only elements that differ from their defaults
 * unless the format asks for defaults. Index order must match across the descriptor,
 * childSerializers, deserialize and writeSelf. deviceId travels under the key id.
 */
@file:OptIn(InternalSerializationApi::class)

package model2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * The nested object replaces a plugin-built serializer, so adding or reordering a property means
 * editing every index-based list below together with the constructor call.
 */
@Serializable(with = DeviceRunLatencyTestResponse.Companion.DeviceRunLatencyTestResponseSerializer::class)
data class DeviceRunLatencyTestResponse(
    val deviceId: String? = "",
    val latency: Int? = 0,
    val orgId: String? = "",
    val packetsReceived: Int? = 0,
    val packetsSent: Int? = 0,
    val serialNumber: String? = "",
    val serverHost: String? = "",
    val trigger: String? = "",
) {
    /**
     * The label differs from the class name, and deviceId is shown as id, its serialized key.
     */
    override fun toString(): String =
        "ApigeeDeviceRunLatencyTestResponse(id=$deviceId, latency=$latency, orgId=$orgId, " +
            "packetsReceived=$packetsReceived, packetsSent=$packetsSent, serialNumber=$serialNumber, " +
            "serverHost=$serverHost, trigger=$trigger)"

    companion object {
        object DeviceRunLatencyTestResponseSerializer : GeneratedSerializer<DeviceRunLatencyTestResponse> {
            /**
             * The serial name differs from the Kotlin class name, and formats that record serial
             * names will write this string.
             */
            override val descriptor: SerialDescriptor =
                buildClassSerialDescriptor("com.bradavo.networks.model.ApigeeDeviceRunLatencyTestResponse") {
                    // deviceId sits at index 0 under the name id, so only the input key id fills
                    // it.
                    element("id", String.serializer().nullable.descriptor, isOptional = true)
                    element("latency", Int.serializer().nullable.descriptor, isOptional = true)
                    element("orgId", String.serializer().nullable.descriptor, isOptional = true)
                    element("packetsReceived", Int.serializer().nullable.descriptor, isOptional = true)
                    element("packetsSent", Int.serializer().nullable.descriptor, isOptional = true)
                    element("serialNumber", String.serializer().nullable.descriptor, isOptional = true)
                    element("serverHost", String.serializer().nullable.descriptor, isOptional = true)
                    element("trigger", String.serializer().nullable.descriptor, isOptional = true)
                }

            /**
             * Serializers of the properties, in element index order
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                // The entries follow indices 0 to 7, with one nullable serializer for each element
                // above.
                return arrayOf(
                    String.serializer().nullable,
                    Int.serializer().nullable,
                    String.serializer().nullable,
                    Int.serializer().nullable,
                    Int.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable
                )
            }

            override fun deserialize(decoder: Decoder): model2.DeviceRunLatencyTestResponse {
                // This is paired with endStructure below, and all element calls pass the same
                // descriptor.
                val dec = decoder.beginStructure(descriptor)

                // Elements missing from the input keep the property defaults
                var deviceId: String? = ""
                var latency: Int? = 0
                var orgId: String? = ""
                var packetsReceived: Int? = 0
                var packetsSent: Int? = 0
                var serialNumber: String? = ""
                var serverHost: String? = ""
                var trigger: String? = ""

                // In sequential mode all eight elements arrive in index order and each replaces
                // its default, with null given as the previous value.
                if (dec.decodeSequentially()) {
                    // The format hands over every element in index order
                    deviceId = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), null)
                    latency = dec.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), null)
                    orgId = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
                    packetsReceived = dec.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), null)
                    packetsSent = dec.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), null)
                    serialNumber = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), null)
                    serverHost = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), null)
                    trigger = dec.decodeNullableSerializableElement(descriptor, 7, String.serializer(), null)
                } else {
                    seq@ while (true) {
                        // In indexed mode elements may come in any order or be missing, and any
                        // index outside 0 to 7 throws. Example: input holding orgId "o1" and
                        // latency 25 yields indices 2 and 1 in that order and then DECODE_DONE,
                        // giving deviceId "", latency 25, orgId "o1" and the other defaults.
                        when (val i = dec.decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@seq
                            // The current local is passed as the previous value, so a repeated key
                            // is decoded with the earlier result at hand.
                            0 -> deviceId = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), deviceId)
                            1 -> latency = dec.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), latency)
                            2 -> orgId = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), orgId)
                            3 -> packetsReceived = dec.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), packetsReceived)
                            4 -> packetsSent = dec.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), packetsSent)
                            5 -> serialNumber = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), serialNumber)
                            6 -> serverHost = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), serverHost)
                            7 -> trigger = dec.decodeNullableSerializableElement(descriptor, 7, String.serializer(), trigger)
                            else -> throw SerializationException("Unknown element index $i")
                        }
                    }
                }

                // The structure is closed before the object is built, so the decoder finishes the
                // input first.
                dec.endStructure(descriptor)
                // The arguments are positional and must follow the constructor's parameter order.
                return DeviceRunLatencyTestResponse(deviceId, latency, orgId, packetsReceived, packetsSent, serialNumber, serverHost, trigger)
            }

            /**
             * Opens the structure, writes the properties through [writeSelf] and closes it
             */
            override fun serialize(encoder: Encoder, value: DeviceRunLatencyTestResponse) {
                val compositeOutput = encoder.beginStructure(descriptor)
                DeviceRunLatencyTestResponse.Companion.writeSelf(value, compositeOutput, descriptor)
                compositeOutput.endStructure(descriptor)
            }
        }


        // A property is written when it differs from its default or the format asks for defaults
        fun writeSelf(self: DeviceRunLatencyTestResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // For String properties one inequality covers both cases: null differs from the
            // default and is written, and only a value equal to the default is skipped.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.deviceId != "")
                output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.deviceId)
            // With default 0, latency 25 or null is written, and 0 is written only when the format
            // asks for defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.latency == null || self.latency != 0)
                output.encodeNullableSerializableElement(serialDesc, 1, Int.serializer(), self.latency)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.orgId != "")
                output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.orgId)
            // The packet counters follow the same rule, so a test reporting 0 packets received
            // leaves that element out unless defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.packetsReceived == null || self.packetsReceived != 0)
                output.encodeNullableSerializableElement(serialDesc, 3, Int.serializer(), self.packetsReceived)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.packetsSent == null || self.packetsSent != 0)
                output.encodeNullableSerializableElement(serialDesc, 4, Int.serializer(), self.packetsSent)
            // serialNumber, serverHost and trigger follow the String rule at index 5, 6 and 7 in
            // turn.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.serialNumber != "")
                output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.serialNumber)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.serverHost != "")
                output.encodeNullableSerializableElement(serialDesc, 6, String.serializer(), self.serverHost)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.trigger != "")
                output.encodeNullableSerializableElement(serialDesc, 7, String.serializer(), self.trigger)

        }
    }
}
