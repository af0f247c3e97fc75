/*
 * Holds one device latency result with seven nullable fields, and supplies a hand-written
 * kotlinx.serialization serializer for it. The serializer's descriptor lists seven optional
 * nullable elements with fixed indices 0 to 6. deserialize reads them into locals that start at
 * the constructor defaults, and serialize hands the element writing to the companion's writeSelf.
 * The indices must stay in the same order in the descriptor, childSerializers, deserialize and
 * writeSelf, or values end up in the wrong properties. deviceId is read and written under the key
 * id.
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
 * The annotation uses the nested object instead of a plugin-built serializer, so a new property
 * must be added by hand to the descriptor, childSerializers, deserialize, writeSelf and the
 * constructor call.
 */
@Serializable(with = DeviceLatencyResultResponse.Companion.DeviceLatencyResultResponseSerializer::class)
data class DeviceLatencyResultResponse(
    val createTime: Long? = 0L,
    val deviceId: String? = "",
    val latency: Int? = 0,
    val packetsReceived: Int? = 0,
    val packetsSent: Int? = 0,
    val serverHost: String? = "",
    val trigger: String? = "",
) {
    /**
     * The label differs from the class name, and deviceId is printed as id to match its serialized
     * key.
     */
    override fun toString(): String =
        "ApigeeDeviceLatencyResultResponse(createTime=$createTime, id=$deviceId, latency=$latency, " +
            "packetsReceived=$packetsReceived, packetsSent=$packetsSent, serverHost=$serverHost, trigger=$trigger)"

    companion object {
        object DeviceLatencyResultResponseSerializer : GeneratedSerializer<DeviceLatencyResultResponse> {
            /**
             * The serial name differs from the Kotlin class name, and formats that write serial
             * names will write this string.
             */
            override val descriptor: SerialDescriptor =
                buildClassSerialDescriptor("com.bradavo.networks.model.ApigeeDeviceLatencyResultResponse") {
                    element("createTime", Long.serializer().nullable.descriptor, isOptional = true)
                    // Index 1 is named id, so the input key id fills deviceId; no element is named
                    // deviceId.
                    element("id", String.serializer().nullable.descriptor, isOptional = true)
                    element("latency", Int.serializer().nullable.descriptor, isOptional = true)
                    element("packetsReceived", Int.serializer().nullable.descriptor, isOptional = true)
                    element("packetsSent", Int.serializer().nullable.descriptor, isOptional = true)
                    element("serverHost", String.serializer().nullable.descriptor, isOptional = true)
                    element("trigger", String.serializer().nullable.descriptor, isOptional = true)
                }

            /**
             * Serializers of the properties, in element index order
             */
            override fun childSerializers(): Array<KSerializer<*>> {
                return arrayOf(
                    Long.serializer().nullable,
                    String.serializer().nullable,
                    Int.serializer().nullable,
                    Int.serializer().nullable,
                    Int.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable
                )
            }

            override fun deserialize(decoder: Decoder): model2.DeviceLatencyResultResponse {
                // This must be paired with the endStructure call below. Every element call passes
                // the same descriptor, so indices are resolved against it.
                val dec = decoder.beginStructure(descriptor)

                // Elements missing from the input keep the property defaults
                var createTime: Long? = 0L
                var deviceId: String? = ""
                var latency: Int? = 0
                var packetsReceived: Int? = 0
                var packetsSent: Int? = 0
                var serverHost: String? = ""
                var trigger: String? = ""

                // When the format promises every element in order, each one is read once with null
                // as the previous value, so every default above is replaced.
                if (dec.decodeSequentially()) {
                    // The format hands over every element in index order
                    createTime = dec.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), null)
                    deviceId = dec.decodeNullableSerializableElement(descriptor, 1, String.serializer(), null)
                    latency = dec.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), null)
                    packetsReceived = dec.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), null)
                    packetsSent = dec.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), null)
                    serverHost = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), null)
                    trigger = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), null)
                } else {
                    seq@ while (true) {
                        // Otherwise the format reports the next index, so elements may come in any
                        // order or not at all, and an unknown index throws. Example: input holding
                        // only latency 12 yields index 2 and then DECODE_DONE, which gives
                        // createTime 0, deviceId "", latency 12 and the other defaults.
                        when (val i = dec.decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@seq
                            // The current local is passed as the previous value, so a repeated
                            // element is decoded with the earlier result at hand.
                            0 -> createTime = dec.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), createTime)
                            1 -> deviceId = dec.decodeNullableSerializableElement(descriptor, 1, String.serializer(), deviceId)
                            2 -> latency = dec.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), latency)
                            3 -> packetsReceived = dec.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), packetsReceived)
                            4 -> packetsSent = dec.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), packetsSent)
                            5 -> serverHost = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), serverHost)
                            6 -> trigger = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), trigger)
                            else -> throw SerializationException("Unknown element index $i")
                        }
                    }
                }

                // Closing the structure lets the format finish the object before the result is
                // built.
                dec.endStructure(descriptor)
                // The arguments are positional, so they must follow the constructor's parameter
                // order.
                return DeviceLatencyResultResponse(createTime, deviceId, latency, packetsReceived, packetsSent, serverHost, trigger)
            }

            /**
             * Opens the structure, writes the properties through [writeSelf] and closes it
             */
            override fun serialize(encoder: Encoder, value: DeviceLatencyResultResponse) {
                val compositeOutput = encoder.beginStructure(descriptor)
                DeviceLatencyResultResponse.Companion.writeSelf(value, compositeOutput, descriptor)
                compositeOutput.endStructure(descriptor)
            }
        }


        // A property is written when it differs from its default or the format asks for defaults
        fun writeSelf(self: DeviceLatencyResultResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // With default 0L, createTime 5 is written, 0L is skipped unless the format asks for
            // defaults, and null is always written because it differs from the default.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.createTime == null || self.createTime != 0L)
                output.encodeNullableSerializableElement(serialDesc, 0, Long.serializer(), self.createTime)
            // For the String properties the one inequality also admits null, so null is written
            // and only the default value is skipped.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.deviceId != "")
                output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.deviceId)
            // The Int properties follow the same rule with default 0: latency 40 or null is
            // written, and 0 is written only when defaults are requested.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.latency == null || self.latency != 0)
                output.encodeNullableSerializableElement(serialDesc, 2, Int.serializer(), self.latency)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.packetsReceived == null || self.packetsReceived != 0)
                output.encodeNullableSerializableElement(serialDesc, 3, Int.serializer(), self.packetsReceived)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.packetsSent == null || self.packetsSent != 0)
                output.encodeNullableSerializableElement(serialDesc, 4, Int.serializer(), self.packetsSent)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.serverHost != "")
                output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.serverHost)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.trigger != "")
                output.encodeNullableSerializableElement(serialDesc, 6, String.serializer(), self.trigger)

        }
    }
}
